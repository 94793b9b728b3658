/*
 * Confirm button of the non-Wi-Fi prompt: dismisses the dialog and starts the video view, whose
 * path VideoAdRequestCallback set before the prompt was shown.
 */
package cn.alletia.nga.plugin.tit.video;

import android.content.DialogInterface;

final class NonWifiConfirmListener implements DialogInterface.OnClickListener {
    private NonWifiDialogRunnable nonWifiDialogRunnable;

    NonWifiConfirmListener(NonWifiDialogRunnable nonWifiDialogRunnable){
        this.nonWifiDialogRunnable = nonWifiDialogRunnable;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        nonWifiDialogRunnable.activity.videoView.start();
    }
}
