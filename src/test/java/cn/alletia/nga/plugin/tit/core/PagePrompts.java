/*
 * Test helper that plays the page's side of the JavaScript bridge: it hands a prompt to the
 * WebChromeClient set on a Robolectric WebView and returns the string the client confirmed.
 */
package cn.alletia.nga.plugin.tit.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/** Sends an ad page's prompts through its chrome client, as the page's script would. */
public final class PagePrompts {
    private PagePrompts() {
    }

    /** Gives what the prompt was answered. */
    public static String prompt(WebView webView, String message, String defaultValue) {
        // A one-element array lets the result lambda store the answer; it stays null if the prompt
        // is never confirmed.
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://page", message, defaultValue, result);
        // Runs pending main-looper work so answers posted there are in before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    public static String event(WebView webView, String type, String extra) {
        // extra is pasted raw after the type, so it must start with a comma: extra
        // ,"errorCode":404 with type AdLoadFail gives args {"type":"AdLoadFail","errorCode":404}.
        return prompt(webView, "{\"clz\":\"NGA\",\"action\":\"event\",\"args\":{\"type\":\"" + type + "\"" + extra + "}}", "");
    }

    /** The first web view under the view, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth first in child order, so the first match in that order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
