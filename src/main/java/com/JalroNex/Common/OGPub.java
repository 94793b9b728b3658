package com.JalroNex.Common;

import android.view.ViewGroup;

import com.JalroNex.DiabloLOL.DiabloLOL;

/**
 * The in-game web page: the game opens it over itself, stops and closes it.
 */
public final class OGPub {
    private static final OGPub instance = new OGPub();

    private OGPub() {
    }

    public static OGPub Instance() {
        return instance;
    }

    /** Opens the page over the game in an OGWebView, which becomes the game's mWebView. */
    public void openWeb(final String name, final String url) {
        final DiabloLOL game = DiabloLOL.instance;
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (game.mWebView != null) {
                    game.mWebView.quitwebview();
                }
                OGWebView webView = new OGWebView(game, name);
                game.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                webView.loadUrl(url);
                game.mWebView = webView;
            }
        });
    }

    public void stopLoad() {
        OGWebView webView = DiabloLOL.instance.mWebView;
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void closeLoad() {
        OGWebView webView = DiabloLOL.instance.mWebView;
        if (webView != null) {
            webView.quitwebview();
        }
    }
}
