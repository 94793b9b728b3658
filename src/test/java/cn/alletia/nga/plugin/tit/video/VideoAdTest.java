/*
 * Tests the video ad flow: attach with NGAVideoProperties starts VideoAdActivity from the caller,
 * which bids at the local AdServer, plays the ad, reports stats and then shows a landing page.
 * setUp resets the VideoAdDelegate singleton and reports Wi-Fi. Tests launch the started activity
 * with Robolectric and poll with waitUntil, which runs the main looper between checks. Other tests
 * cover the mobile-data prompt, bid failure codes, player errors, delegate replacement and the
 * download of the player library.
 */
package cn.alletia.nga.plugin.tit.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.router.NGASDKFactory;
import cn.alletia.nga.spec.callback.VideoAdCallback;

import com.UCMobile.Apollo.AutoVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private AdServer server;
    private Activity caller;
    /**
     * A copy-on-write list lets callbacks append while waitUntil reads it from the test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(AdServer.DEFAULT_PORT);
        // The static instance is private, so reflection clears it and each test builds a fresh
        // delegate.
        Field instance = VideoAdDelegate.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        setWifi(true);
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Sets a connected active network of type TYPE_WIFI or TYPE_MOBILE; off Wi-Fi the activity
        // asks before playing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Up to 200 turns of idling the main looper and sleeping 50 ms, about ten seconds, then
        // one final assert.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    /** Attaches a video ad from the caller's activity and launches the activity it starts. */
    private VideoAdActivity attachAndLaunch() {
        NGAVideoProperties properties = new NGAVideoProperties(caller, "videoApp", "videoPos", null);
        properties.setListener(new NGAVideoListener() {
            public void onAdDismissed() { calls.add("dismissed"); }
            public void onAdLoadFail(int errorCode) { calls.add("loadFail" + errorCode); }
            public void onAdCompleted() { calls.add("completed"); }
            public void onVideoError() { calls.add("videoError"); }
        });
        NGASDKFactory.getNGASDK().attach(properties);
        assertNotNull(properties.getmController());
        // attach only starts the activity from the caller; the intent is taken from the shadow and
        // launched here.
        return Robolectric.buildActivity(VideoAdActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void attachedVideoPlaysCompletesShowsTheLandingPageAndCloses() throws Exception {
        VideoAdActivity video = attachAndLaunch();
        // mediaPlayer and webView are set once the player is prepared, after the bid.
        waitUntil("prepared", () -> video.mediaPlayer != null && video.webView != null);
        assertTrue(video.soId.startsWith("videoApp-videoPos-"));
        // A stat with this soId and statType 5 must reach the server before the checks go on.
        waitUntil("stat sent", () -> server.received("sdk.biz.stat").stream()
                .anyMatch(stat -> video.soId.equals(stat.optString("soId")) && stat.optInt("statType") == 5));
        assertEquals("广告 5s", video.adTipView.getText().toString());
        assertTrue(shadowOf(video.webView).getLastLoadedUrl()
                .endsWith("?appkey=videoApp&placementId=videoPos&type=video&hasClose=0"));

        // Moves the main looper clock forward by the player's full duration, which lets playback
        // reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoVideoView.DURATION_MS));
        waitUntil("completed", () -> calls.contains("completed"));
        assertTrue(video.finished);
        // After completion the landing page web view sits in rootLayout, and the close control is
        // its last child.
        assertEquals(video.rootLayout, video.webView.getParent());
        View close = video.rootLayout.getChildAt(video.rootLayout.getChildCount() - 1);
        close.performClick();
        waitUntil("dismissed", () -> calls.contains("dismissed"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void offWifiAsksFirstAndCancelCloses() throws Exception {
        setWifi(false);
        VideoAdActivity video = attachAndLaunch();
        // Off Wi-Fi an AlertDialog is shown first and the video does not play while it waits; the
        // negative button dismisses and finishes.
        waitUntil("prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(video.videoView.isPlaying());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("dismissed", () -> calls.contains("dismissed"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void failedBidsReachOnAdLoadFailWithTheirCodes() throws Exception {
        // A 500 reply to the bid ends as load failure 403, and a 200 reply that cannot be
        // decrypted as 605.
        server.failNext("/api", 500, "server error");
        attachAndLaunch();
        waitUntil("403", () -> calls.contains("loadFail403"));

        server.failNext("/api", 200, "not an ad");
        attachAndLaunch();
        waitUntil("605", () -> calls.contains("loadFail605"));
    }

    @Test
    public void playerErrorReachesOnVideoError() throws Exception {
        VideoAdActivity video = attachAndLaunch();
        waitUntil("prepared", () -> video.mediaPlayer != null);
        // Restarting the player on a broken file gives a player error, reported as onVideoError
        // and never as completion.
        video.videoView.stopPlayback();
        video.videoView.setVideoPath("broken.avi");
        video.videoView.start();
        waitUntil("video error", () -> calls.contains("videoError"));
        assertFalse(calls.contains("completed"));
    }

    @Test
    public void aDestroyedDelegateGivesWayToTheNextCaller() {
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        // The first delegate is destroyed at once, so the next getInstance builds a new one with
        // the second callback; the broadcast with status 4 then reaches only that callback, as
        // onVideoClose.
        VideoAdDelegate.getInstance(caller, "videoApp", "videoPos", closeRecorder(first)).destory();
        VideoAdDelegate.getInstance(caller, "videoApp", "otherPos", closeRecorder(second));
        caller.sendBroadcast(new Intent("cn.alletia.nga.plugin.video").putExtra("status", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), first);
        assertEquals(List.of("closed"), second);
    }

    private static VideoAdCallback closeRecorder(List<String> calls) {
        return new VideoAdCallback() {
            public void onVideoComplete() { }
            public void onVideoClose() { calls.add("closed"); }
            public void onVideoError(int errorCode) { }
        };
    }

    @Test
    public void playerLibraryDownloadsOnceAndAFailedOneCanBeTriedAgain() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        SoDownloadListener listener = new SoDownloadListener() {
            public void onSuccess(String soDir) { results.add(soDir); }
            public void onError(String errorMsg) { results.add("error"); }
        };
        ApolloSoDownloader downloader = new ApolloSoDownloader();
        // A 404 for the archive: checkAndLoad still returns 0 and the error arrives on the
        // listener.
        server.failNext("/apollo.lib.7z", 404, "gone");
        assertEquals(0, downloader.checkAndLoad(caller, listener));
        waitUntil("error", () -> results.contains("error"));

        results.clear();
        // A 200 with an empty body also ends in an error, and the downloader still allows another
        // attempt.
        server.failNext("/apollo.lib.7z", 200, "");
        assertEquals(0, downloader.checkAndLoad(caller, listener));
        waitUntil("error without a length", () -> results.contains("error"));

        // With no failure scripted, the archive is downloaded, unpacked into ngalib under the
        // app's data dir, and then deleted.
        assertEquals(0, downloader.checkAndLoad(caller, listener));
        String soDir = caller.getApplicationInfo().dataDir + "/ngalib";
        waitUntil("unpacked", () -> results.contains(soDir));
        assertTrue(new File(soDir, "armeabi/libffmpeg.so").isFile());
        assertFalse(new File(caller.getApplicationInfo().dataDir, "apollo.lib.7z").exists());

        results.clear();
        // Once unpacked, checkAndLoad returns 1 and calls onSuccess before returning, since
        // results are checked without waiting.
        assertEquals(1, downloader.checkAndLoad(caller, listener));
        assertEquals(List.of(soDir), results);
    }
}
