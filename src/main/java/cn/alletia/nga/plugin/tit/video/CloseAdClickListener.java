/*
 * Closes the video ad page on click, then broadcasts status 4 on the plugin video action, which
 * VideoAdDelegate's receiver turns into onVideoClose.
 */
package cn.alletia.nga.plugin.tit.video;

import android.content.Intent;
import android.view.View;

final class CloseAdClickListener implements View.OnClickListener {
    private VideoAdActivity activity;
    CloseAdClickListener(VideoAdActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        this.activity.finish();
        Intent intent = new Intent("cn.alletia.nga.plugin.video");
        intent.putExtra("status", 4);
        this.activity.sendBroadcast(intent);
    }
}
