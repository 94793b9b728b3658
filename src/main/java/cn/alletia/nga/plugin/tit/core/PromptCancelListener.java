/*
 * Cancels a page's JavaScript prompt when the dialog's cancel button is pressed, so the page's
 * prompt() call gets null.
 */
package cn.alletia.nga.plugin.tit.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * Cancel on a page's prompt.
 */
final class PromptCancelListener implements DialogInterface.OnClickListener {
    private final JsPromptResult result;

    /**
     * The client argument is not kept.
     */
    PromptCancelListener(BridgeChromeClient client, JsPromptResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
