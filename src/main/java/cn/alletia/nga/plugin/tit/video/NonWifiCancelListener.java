/*
 * Cancel button of the non-Wi-Fi prompt: the user declined mobile data playback, so it broadcasts
 * status 4, which the delegate reports as a close, dismisses the dialog, and finishes the activity
 * without starting the video.
 */
package cn.alletia.nga.plugin.tit.video;

import android.content.DialogInterface;
import android.content.Intent;

final class NonWifiCancelListener implements DialogInterface.OnClickListener {
    private NonWifiDialogRunnable nonWifiDialogRunnable;

    NonWifiCancelListener(NonWifiDialogRunnable nonWifiDialogRunnable){
        this.nonWifiDialogRunnable = nonWifiDialogRunnable;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("cn.alletia.nga.plugin.video");
        intent.putExtra("status", 4);
        nonWifiDialogRunnable.activity.sendBroadcast(intent);
        dialog.dismiss();
        nonWifiDialogRunnable.activity.finish();
    }
}
