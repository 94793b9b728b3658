/*
 * Confirms a page's JavaScript prompt with the text in the dialog's input field, which the page's
 * prompt() call then returns. The client argument is not kept.
 */
package cn.alletia.nga.plugin.tit.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * OK on a page's prompt: the prompt gets the typed text.
 */
final class PromptOkListener implements DialogInterface.OnClickListener {
    private final EditText input;
    private final JsPromptResult result;

    PromptOkListener(BridgeChromeClient client, EditText input, JsPromptResult result) {
        this.input = input;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm(input.getText().toString());
    }
}
