/*
 * When playback completes, empties the activity's root layout so the video view, tip label and
 * spinner are removed, then adds the landing page and close button, and finally broadcasts status
 * 2.
 */
package cn.alletia.nga.plugin.tit.video;

import android.content.Intent;

import com.UCMobile.Apollo.SmartMediaPlayer;

final class CompletionListener implements SmartMediaPlayer.OnCompletionListener
{
    private VideoAdActivity activity;

    @Override
    public final void onCompletion(SmartMediaPlayer player)
    {
        activity.rootLayout.removeAllViews();
        VideoAdActivity.showLandingPage(activity);
        Intent videoIntent = new Intent("cn.alletia.nga.plugin.video");
        videoIntent.putExtra("status", 2);
        activity.sendBroadcast(videoIntent);
    }

    CompletionListener(VideoAdActivity activity)
    {
        super();
        this.activity = activity;
    }
}
