/*
 * Return button of the dialog built by MessageDialogRunnable: broadcasts status 4 so the delegate
 * reports a close, dismisses the dialog, and finishes the ad activity.
 */
package cn.alletia.nga.plugin.tit.video;

import android.content.DialogInterface;
import android.content.Intent;

final class MessageDialogReturnListener implements DialogInterface.OnClickListener {
    private MessageDialogRunnable messageDialogRunnable;

    MessageDialogReturnListener(MessageDialogRunnable messageDialogRunnable){
        this.messageDialogRunnable = messageDialogRunnable;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("cn.alletia.nga.plugin.video");
        intent.putExtra("status", 4);
        messageDialogRunnable.activity.sendBroadcast(intent);
        dialog.dismiss();
        messageDialogRunnable.activity.finish();
    }
}
