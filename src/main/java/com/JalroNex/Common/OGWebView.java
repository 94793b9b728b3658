/*
 * A WebView with JavaScript on, for the game's in-app pages. It answers a page's file picker by
 * starting the system content chooser from the activity with request code 1. The page's callback
 * is wrapped in mUploadMessage until it gets the picked Uri or null. quitwebview() stops, detaches
 * and destroys the view.
 */
package com.JalroNex.Common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.JalroNex.DiabloLOL.DiabloLOL;

/**
 * The in-game web view. A file chooser in its page waits in mUploadMessage for the file that the
 * game's activity gets back for request code 1.
 */
@SuppressLint("ViewConstructor")
public class OGWebView extends WebView {
    public static final int FILE_CHOOSER_REQUEST = 1;

    public String mName;
    public ValueCallback<Uri> mUploadMessage;

    @SuppressLint("SetJavaScriptEnabled")
    public OGWebView(final Activity activity, String name) {
        super(activity);
        this.mName = name;
        getSettings().setJavaScriptEnabled(true);
        // A plain client keeps link loads inside this view instead of opening a browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback, FileChooserParams params) {
                mUploadMessage = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        // Wraps the single Uri in the array the page's callback takes; null passes
                        // on as null, which cancels the pick.
                        callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                };
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                activity.startActivityForResult(Intent.createChooser(pick, null), FILE_CHOOSER_REQUEST);
                // Returning true tells the WebView the chooser is handled here, so the callback
                // must be called later.
                return true;
            }
        });
    }

    /** Closes the page and takes the view away from the game. */
    public void quitwebview() {
        stopLoading();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Clears the game's reference only if it still points at this view, so a newer view is
        // left in place.
        if (DiabloLOL.instance != null && DiabloLOL.instance.mWebView == this) {
            DiabloLOL.instance.mWebView = null;
        }
        destroy();
    }
}
