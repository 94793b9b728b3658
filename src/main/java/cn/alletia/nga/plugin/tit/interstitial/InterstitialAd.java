/*
 * Shows an interstitial ad page. show(true) builds a WebBridge and its web view, puts the view in
 * the caller's container or in a full-screen translucent dialog, and loads an ad URL built from
 * the "t_url" setting and the ids. The bridge sends page events to onEvent, which maps them onto
 * the caller's listener. A failed load, a close or show(false) takes the ad down through
 * dismiss(). A non-null webView marks an ad on screen.
 */
package cn.alletia.nga.plugin.tit.interstitial;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.tit.ad.AdType;
import cn.alletia.nga.plugin.tit.core.WebBridge;
import cn.alletia.nga.plugin.tit.event.BridgeEvent;
import cn.alletia.nga.plugin.tit.event.EventListener;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;

/**
 * BridgeWebView interstitial ad: the ad page over the activity, in a dialog, or in the container
 * that the properties give.
 */
public final class InterstitialAd implements NGAInsertController, EventListener {
    private final NGAInsertProperties properties;
    private WebBridge bridge;
    private WebView webView;
    /**
     * Set only when the ad shows in its own dialog; dismiss() uses it to tell how to take the view
     * away.
     */
    private Dialog dialog;

    public InterstitialAd(NGAInsertProperties properties) {
        this.properties = properties;
        properties.handOver(this);
    }

    @Override
    public void show(boolean show) {
        if (!show) {
            dismiss();
            return;
        }
        // An ad already on screen is kept, so a second show(true) does nothing.
        if (webView != null) {
            return;
        }
        bridge = new WebBridge(properties.getActivity());
        bridge.setEventListener(this);
        bridge.setAppStatus(SdkManager.getInstance().getAppStatus());
        bridge.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
        webView = bridge.createWebView();
        StringBuilder url = new StringBuilder(SdkManager.getInstance().getSettingManager().getString("t_url"));
        // Adds "&" when the setting's URL already has a query and "?" otherwise: "base?x=1" gets
        // "&appkey=", "base" gets "?appkey=". A "?" at index 0 is not counted.
        url.append((url.indexOf("?") > 0) ? "&" : "?").append("appkey=").append(properties.getAppId());
        url.append("&placementId=").append(properties.getPosId());
        url.append("&type=").append(AdType.INTERSTITIAL.getValue());
        url.append("&hasClose=1");
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (properties.getContainer() != null) {
            properties.getContainer().addView(webView, params);
        } else {
            dialog = new Dialog(properties.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(webView, params);
            // The back key can't close the dialog, so the ad leaves only through its page's close
            // event or show(false).
            dialog.setCancelable(false);
            dialog.show();
        }
        // The page loads only after the view is on screen.
        bridge.loadUrl(url.toString());
    }

    private void dismiss() {
        if (webView == null) {
            return;
        }
        // Dismissing the dialog also removes its view; otherwise the view is taken out of the
        // caller's container.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        bridge.destroy();
        // Cleared so that dismiss() runs only once and a later show(true) builds a new ad.
        webView = null;
    }

    @Override
    public void onEvent(BridgeEvent event) {
        NGAInsertListener listener = properties.getListener();
        switch (event.getType()) {
            case AdLoadSucc:
                if (listener != null) {
                    listener.onInitFinish();
                }
                break;
            case AdReady:
                if (listener != null) {
                    listener.onShowInterstitialScreen();
                }
                break;
            case AdLoadFail:
                Logger.e("interstitial", event.getData().optString("msg", ""));
                // A failed load takes the ad off the screen before the listener hears of it.
                dismiss();
                if (listener != null) {
                    listener.onNGAGetADError();
                }
                break;
            case Clicked:
                if (listener != null) {
                    listener.onInterstitialClickAd();
                }
                break;
            case AdLeftApplication:
                if (listener != null) {
                    listener.onInterstitialRealClickAd();
                }
                break;
            case AdClosed:
                // A close takes the ad down the same way, then tells the listener with false.
                dismiss();
                if (listener != null) {
                    listener.onInterstitialCloseAd(false);
                }
                break;
            default:
                break;
        }
    }
}
