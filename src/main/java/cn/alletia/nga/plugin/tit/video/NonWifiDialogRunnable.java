/*
 * Asks whether to play the video without Wi-Fi. Confirm starts playback and Cancel closes the ad;
 * VideoAdRequestCallback posts this to the UI thread when Wi-Fi is off.
 */
package cn.alletia.nga.plugin.tit.video;

import android.app.AlertDialog;

final class NonWifiDialogRunnable implements Runnable {
    final VideoAdActivity activity;
    NonWifiDialogRunnable(VideoAdActivity video){
        this.activity = video;
    }
    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("确认使用非WIFI播放视频吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new NonWifiConfirmListener(this));
        builder.setNegativeButton("取消", new NonWifiCancelListener(this));
        if (!this.activity.isFinishing()) {
            builder.create().show();
        }
    }
}
