/*
 * Runs a full-screen video ad from the ad request to the landing page. onCreate builds a layout
 * holding the video view, a tip label and a loading spinner, then requests an ad from the server
 * with VideoAdRequestCallback. Once the player is prepared, onPrepared reports a stat, stores the
 * duration and starts the handler. On completion, CompletionListener clears the layout and calls
 * showLandingPage. That call needs webView from createWebView, which in turn needs adUrl.
 * Package-private fields are the shared state that the helper classes in this package read and
 * write.
 */
package cn.alletia.nga.plugin.tit.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alletia.nga.common.constants.NetConstants;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.net.SiriusServer;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.library.thread.TaskExecutor;
import cn.alletia.nga.plugin.tit.core.WebBridge;
import cn.alletia.nga.plugin.tit.event.BridgeEvent;
import cn.alletia.nga.plugin.tit.event.EventListener;

import com.UCMobile.Apollo.AutoVideoView;
import com.UCMobile.Apollo.Global;
import com.UCMobile.Apollo.SmartMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen video ad. It plays the video, then swaps in a web page with a close button. Progress
 * is reported through "cn.alletia.nga.plugin.video" broadcasts: status 2 on completion, 3 on player
 * error, 4 on back, and 5 on load failure.
 */
public class VideoAdActivity extends Activity implements EventListener, SmartMediaPlayer.OnErrorListener, SmartMediaPlayer.OnPreparedListener
{
    /**
     * Ids taken from the launching intent's extras and sent with both the ad request and the stat
     * report.
     */
    String appId;
    String postId;
    /**
     * Created in onCreate only when it is still null. onPause, onRestart, onDestroy and onKeyDown
     * also use it, so it must exist before any of them runs.
     */
    AutoVideoView videoView;
    /**
     * Set from the prepared callback and null until onPrepared has run.
     */
    SmartMediaPlayer mediaPlayer;
    /**
     * Built by createWebView, added to the layout by showLandingPage, and set to null in
     * onDestroy.
     */
    WebView webView;
    RelativeLayout rootLayout;
    /**
     * Full-size, centered, no-margin params shared by the video view and later the web page, so
     * both fill the same area.
     */
    RelativeLayout.LayoutParams rootParams;
    /**
     * Label drawn over the tip image; onPause blanks it.
     */
    TextView adTipView;
    /**
     * Page that createWebView loads, so it must be set before that call.
     */
    String adUrl;
    String videoUrl;
    String soId;
    String statUrl;
    /**
     * Playback length in whole seconds, rounded up in onPrepared.
     */
    int duration;
    /**
     * Set once the landing page is shown; it stops onRestart from starting the video again.
     */
    boolean finished = false;


    private ProgressBar loadingBar;

    private WebBridge webViewBuilder;

    /**
     * Receives message what 1 from onPrepared and is built with this activity.
     */
    final Handler handler = new CountdownHandler(this);

    // Tells the listener that loading the ad failed with the given error code
    static void sendLoadFailBroadcast(VideoAdActivity activity, int errorCode)
    {
        Intent videoIntent = new Intent("cn.alletia.nga.plugin.video");
        videoIntent.putExtra("status", 5);
        // Within this package only this broadcast carries an extra besides status, and the error
        // code is passed on unchanged.
        videoIntent.putExtra("errorCode", errorCode);
        activity.sendBroadcast(videoIntent);
    }

    // Shows the web page and a close button once the video has ended
    static void showLandingPage(VideoAdActivity activity)
    {
        activity.finished = true;
        // Reuses rootParams, so the page fills the space the video used. The close image is added
        // after the page and so is drawn above it.
        activity.rootLayout.addView(activity.webView, activity.rootParams);
        ImageView tip = new ImageView(activity);
        String BG_TIP = "iVBORw0KGgoAAAANSUhEUgAAAFwAAABUCAMAAAA4YqAHAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6OTZFNzYzQ0VFMDQ2MTFFNUJCNjhCQ0RCQUEzRkEwOEYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6OTZFNzYzQ0ZFMDQ2MTFFNUJCNjhCQ0RCQUEzRkEwOEYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo5NkU3NjNDQ0UwNDYxMUU1QkI2OEJDREJBQTNGQTA4RiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo5NkU3NjNDREUwNDYxMUU1QkI2OEJDREJBQTNGQTA4RiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pv3L3JIAAAF6UExURQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABYWFhgYGBkZGR0dHUFBQUNDQ0VFRUZGRktLS0xMTHd3d3h4eICAgMjIyMnJycvLy9DQ0NHR0dbW1tvb297e3vLy8vT09PT09PX19f///5yOxpIAAAB9dFJOUwABAgMEBQYICwwNDxAREhUYGhweICQmJygpLi8wMzY3OTs8PT9AQUJDRUZISkxPUFVWWFlaXF1eYmNkZWZnaWtsbnF3eXp7fH6AgoOGh4iJioyOkpSVmJucnZ+goaKjpKWmp6itra6vuLi5ubu7yMjK5ebn6Onr7u/4+fr6+ajcugAAAkVJREFUWMO11utbTFEUBvD3HGZoGhRyC+UuIiK3mEQSEhVlGplpdml0RFQyR+t/92FqppnnnH32Przr43728/uy1n73wgfFK7xl4k+Z+AMm3sPETzPxVia+q0DEMc7EB5j4VSbexsQTeSKOF0z8BhM/zsQTH4k4L3UB4JLx7YW1r4Hn3vpiGN5cNLU3ZDNI93z5vRiC46UhvioSpHu+iKyH4d2G+JdykO75IuJ7YXi68A96uF3BMaRi6xV7SYXjZ4znpdSg6+wtPJmNqWvtLRx3VCxdb2/jLcU4eoS9jZu3tKovK++P3q7iJ5S1vhJlV3G8ttYlyq7hHSqGrrdruDNhpX8XEZEVZYZbPCSlKr0U2Vw2xJ031naUXsNx0s72v5Wj9B04Rqzspeq8G+GH56xsFanvxHHfzo7U6/DUtJ0dpdfhuGBpR+j1uPPM0tbr9TgO5Cxtrd6A44qtrdMbcUe32/0MzqpSWUTWDHA0T4Xj87+Cc7BUlo3PJjjaNT/e/I/gjC2tLigjHL3/dcttKHeIiKNpkojj0AwRx6k5Io4uJo5bTNzpJ+JwB4k43CdEHO5jIg63n4jDuUvEge4iEUfHJyKOI1NEHPtfEXEkHhJx4NwMEUfLKBHH7tsFHg60jRNxJHrzPBw4+JyIA53viTiS17M8HEj1zfJwIN2X4+FA6uY0DweSF8d4OIBjmRwPB/acHynScADpruECDQewt/PROxoOAK2XMxNFFg4ATe3XMqOzJLyy6ew7erbn3uDw2GQ2m1d/Ac+6Djr8PvZ1AAAAAElFTkSuQmCC";
        // The close image is embedded as Base64 and decoded into a new bitmap each time this runs.
        byte[] bytes = Base64.decode(BG_TIP, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        tip.setImageBitmap(bitmap);
        // The button is 46 by 42 dp converted to pixels for the current screen; at density 2.0
        // that is 92 by 84 px.
        int adW = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, activity.getResources().getDisplayMetrics());
        int adH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams closeAdParams = new RelativeLayout.LayoutParams(adW, adH);
        closeAdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeAdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        activity.rootLayout.addView(tip, closeAdParams);
        // A click is handled by CloseAdClickListener, which is given this activity.
        tip.setOnClickListener(new CloseAdClickListener(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Puts the window in full screen before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Points the player's native library path at ngalib/armeabi under the app's data
        // directory, assigned before the video view is constructed below.
        Global.gApolloSoPath = getApplicationInfo().dataDir + "/ngalib/armeabi/";
        if(videoView == null)
        {
            videoView = new AutoVideoView(this);
        }
        // Assumes the launching intent carries extras; app_id and post_id come back null if they
        // are absent.
        Bundle b = getIntent().getExtras();
        appId = b.getString("app_id");
        postId = b.getString("post_id");
        rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootParams.setMargins(0, 0, 0, 0);
        rootLayout = new RelativeLayout(VideoAdActivity.this);
        // The video view is added first, so the tip box and spinner added later are drawn above
        // it.
        rootLayout.addView(videoView, rootParams);
        rootLayout.setBackgroundColor(this.getResources().getColor(android.R.color.black));
        ImageView tip = new ImageView(VideoAdActivity.this);
        String BG_TIP = "iVBORw0KGgoAAAANSUhEUgAAAHgAAAAwCAYAAADab77TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RkVEOTFCMTI1REY1MTFFNkIyMjFCQzIyNkNFMzk4NTQiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RkVEOTFCMTM1REY1MTFFNkIyMjFCQzIyNkNFMzk4NTQiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpGRUQ5MUIxMDVERjUxMUU2QjIyMUJDMjI2Q0UzOTg1NCIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpGRUQ5MUIxMTVERjUxMUU2QjIyMUJDMjI2Q0UzOTg1NCIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PnGgnhgAAAMHSURBVHja7JxbS1RRGIaXZg2dwaazRdZFBpbTWaIygi5Kuqisf1B/yr/Q4Sq6zQoNStIKyiuFLKFMyFJRS3vfZu0YZpyZPUf3/ngfeJDIUfhe195r78X3Ne0/lHJVYBM8APfB7XAr3ADXwTVOFOI3XISz8Af8Bj/BUThT6Q9vquCzDLADHoW7YYOyKjsDuh5ugwfhWbgMJ+A7OATn6hXwZngBHodrlU/N4ILZ470M38Dn8GetAualthN2+UuvqB9cSGcg76d9cAAuVTNg3ldvwV2q9arChXUFtsP78HuxDzSG+KFH4F2FGym457kH2yoN+CS8rUtyJEnAO/BEuZfo07BbdYw0XKDX/dfXpazgw/Cq6heb3fY1n1mogIMNVaNqF6uVfBMmiwXMR6Ee3XNje0/OWZjZAfM5d6dqFevddWe+gPmGqks1ij2XXPpsICfgi7o0m4AZnssOmAcHKdXGDKdc+vDif8DHnA4OrK3i9uyAhS06goA3+t2XsMVe3noZcKvTYb1FmGkrA25RLczSwoCTqoNZkgy4WXUwS3OwyRI2+bfJSqgOZknoSNA4DHheZTDLPAOeUR3MMsuAp1QHs0wx4EnVwSyTDHhcdTDLOAMec+lGJ2ELZjrKgH+5dBebsMXnYJNF3qoe5hgOnoODgBdVEzMswPeZAbO7fEh1MQPbWOYyAybPfPIi/qu3P/hHZsDsHO9TfWLPU79xzgmYvNSOOtZ88Rm6fAH/cenOcR1AxA9m9sBljXZY6biQYwEeupAzIEQkWPKZ5Yx0yHcePAKfqG6xYNlnNbLSfxbq8H/l/zK6nXqFo7xyH8PBfN9QbMrOoH9GvuHUmBbFe+4j+LHQN4UZo/TBX9vZQa5JO9FgwoUcoxR2TtZX2AvPe9WotjrwdTJfSPX7Jx5XrYCDRyi+COFIPY4yTCnougbLur+A06V8sKGCabPBMFJ2Jqp5rTa742AY6bDfC5VMJdNm+QsHvBwZwCY29jntgFucxgmXcmVc8PWc9rdDjhMecxmvHMvlrwADABrbfr9zY1hcAAAAAElFTkSuQmCC";
        byte[] bytes = Base64.decode(BG_TIP, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        tip.setImageBitmap(bitmap);
        // The tip box is 60 by 24 dp; at density 3.0 that is 180 by 72 px.
        int tipW = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int tipH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        RelativeLayout tipLayout = new RelativeLayout(VideoAdActivity.this);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The image and the text share centered match-parent params, so the text sits on top of
        // the image.
        tipLayout.addView(tip, adViewParams);
        adTipView = new TextView(VideoAdActivity.this);
        adTipView.setGravity(Gravity.CENTER);
        adTipView.setText("准备广告");
        adTipView.setTextColor(getResources().getColor(android.R.color.white));
        adTipView.setTextSize(12);
        adTipView.setAlpha(0.6f);
        tipLayout.addView(adTipView, adViewParams);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(tipW, tipH);
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // These margins are raw pixels, not dp, so the gap from the top-right corner does not
        // scale with screen density.
        tipParams.setMargins(20, 20, 20, 20);
        rootLayout.addView(tipLayout, tipParams);
        // Small spinner centered over the video until onPrepared hides it.
        loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(loadingBar, params);
        // adViewParams is match-parent, so the root layout fills the window.
        addContentView(rootLayout, adViewParams);
        // The completion, prepared and error listeners are attached before the ad request goes
        // out.
        videoView.setOnCompletionListener(new CompletionListener(VideoAdActivity.this));
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        // Builds the ad request body with type 301 and adnum 1, plus appId and posId taken from
        // the extras.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("type", 301);
            jsonObject.put("adnum", 1);
            jsonObject.put("appId", appId);
            jsonObject.put("posId", postId);
        }
        catch(JSONException e)
        {
            // A failed put is only logged, and the request below is still sent with whatever
            // fields were set.
            Logger.e("VideoAdDelegate", e.getMessage());
        }
        // The reply goes to VideoAdRequestCallback, which is given this activity.
        SiriusServer.callServer(NetConstants.sdkBizBid, jsonObject, new VideoAdRequestCallback(VideoAdActivity.this));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Each time the activity is paused, it clears the tip text and both stops and suspends
        // playback.
        adTipView.setText("");
        videoView.stopPlayback();
        videoView.suspend();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Playback starts again only while the landing page has not been shown.
        if (!finished)
        {
            videoView.start();
        }
    }


    protected final void showToast(String message)
    {
        // Hands the message to MessageDialogRunnable through TaskExecutor.runTaskOnUiThread.
        TaskExecutor.runTaskOnUiThread(new MessageDialogRunnable(VideoAdActivity.this, message));
    }

    protected final WebView createWebView()
    {
        // Builds the page through WebBridge, with this activity as event listener and the app and
        // device status from SdkManager. The result is also stored in webView for showLandingPage.
        webViewBuilder = new WebBridge(VideoAdActivity.this);
        webViewBuilder.setEventListener(VideoAdActivity.this);
        webViewBuilder.setAppStatus(SdkManager.getInstance().getAppStatus());
        webViewBuilder.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
        webView = webViewBuilder.createWebView();
        // adUrl must already be set; loading starts here, before the page is added to the layout.
        webView.loadUrl(adUrl);
        webView.setOnClickListener(new NoopClickListener(VideoAdActivity.this));
        return webView;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPrepared(SmartMediaPlayer smartMediaPlayer)
    {
        // Hides the spinner, then reports a stat with statType 5 and the stored soId and statUrl.
        loadingBar.setVisibility(View.GONE);
        JSONObject map = new JSONObject();
        try
        {
            map.put("posId", postId);
            map.put("appId", appId);
            map.put("soId", soId);
            map.put("statType", 5);
            map.put("statUrl", statUrl);
        }
        catch(JSONException ex)
        {
            Logger.e(ex.getMessage());
        }
        // The stat reply goes to TrackingCallback, and the request is sent before the handler is
        // started.
        SiriusServer.callServer(NetConstants.sdkBizStat, map, new TrackingCallback(VideoAdActivity.this));
        mediaPlayer = smartMediaPlayer;
        // Rounds up to whole seconds, so 15200 ms gives 15.2 and a duration of 16. Dividing by
        // 1000.0 keeps the fraction that integer division would drop.
        duration = (int)Math.ceil(mediaPlayer.getDuration() / 1000.0);
        // Queues message what 1 on the handler only after duration is known.
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the web view reference, then stops and suspends the player.
        webView = null;
        videoView.stopPlayback();
        videoView.suspend();
    }

    @Override
    public boolean onError(SmartMediaPlayer player, int what, int extra)
    {
        Intent videoIntent = new Intent("cn.alletia.nga.plugin.video");
        videoIntent.putExtra("status", 3);
        sendBroadcast(videoIntent);
        showToast("暂时没有广告哟，请稍后尝试");
        // Returns false, after the broadcast and toast, to report the error as not handled here.
        return false;
    }

    @Override
    public void onEvent(BridgeEvent e)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // While the video plays, back returns false without calling super or broadcasting, so
            // the default back handling from super is skipped.
            if (videoView.isPlaying())
            {
                return false;
            }
            // Otherwise status 4 is broadcast and super handles the key as usual.
            Intent videoIntent = new Intent("cn.alletia.nga.plugin.video");
            videoIntent.putExtra("status", 4);
            sendBroadcast(videoIntent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
