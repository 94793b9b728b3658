/*
 * Runnable that builds an alert with the given message and one Return button wired to
 * MessageDialogReturnListener.
 */
package cn.alletia.nga.plugin.tit.video;

import android.app.AlertDialog;

final class MessageDialogRunnable implements Runnable {
    final VideoAdActivity activity;
    private String message;

    MessageDialogRunnable(VideoAdActivity video, String message){
        this.activity = video;
        this.message = message;
    }
    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(this.message);
        builder.setTitle("提示");
        builder.setPositiveButton("返回", new MessageDialogReturnListener(this));
        // Skipped when the activity is finishing, because a dialog needs a live window to attach
        // to.
        if (!this.activity.isFinishing()) {
            builder.create().show();
        }
    }
}
