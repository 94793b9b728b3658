/*
 * Hosts a banner ad inside a RelativeLayout. It creates a WebBridge and its web view, loads an ad
 * URL built from settings, and turns the bridge's events into numbered AdEvent callbacks for the
 * app's listener. The view starts invisible and zero-sized; on AdLoadSucc it sizes and attaches
 * the web view and expands itself, and on AdReady it becomes visible. The loading flag set by
 * fetchAd blocks further fetches until a load failure, a close, a thrown error or destroy clears
 * it. destroy tears down the bridge and drops the web view, after which fetchAd does nothing.
 */
package cn.alletia.nga.plugin.tit.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.tit.ad.AdType;
import cn.alletia.nga.plugin.tit.event.BridgeEvent;
import cn.alletia.nga.plugin.tit.event.EventListener;
import cn.alletia.nga.plugin.tit.core.WebBridge;

/**
 * BridgeWebView Banner 广告的View
 *
 */
public final class BannerAdView extends RelativeLayout implements IBannerAdView, EventListener {
    /**
     * Owns the web view and reports page events back through onEvent, because this view registers
     * itself as the bridge's event listener.
     */
    private WebBridge bridge;

    /**
     * Null after destroy; fetchAd checks it and refuses to load.
     */
    private WebView webView;
    private final String appKey;
    private final String placementId;
    private IAdListener adListener;
    /**
     * A successful load does not reset this flag, so a shown banner keeps later fetchAd calls out
     * until it fails or closes.
     */
    private boolean loading = false;

    /**
     * Pixel sizes: adWidth is set only on wide screens, and adHeight is fixed at construction.
     */
    private int adWidth = 0;
    private int adHeight = 0;

    public BannerAdView(Context context, String appKey, String placementId) {
        super(context);
        this.appKey = appKey;
        this.placementId = placementId;
        bridge = new WebBridge(context);
        bridge.setEventListener(this);
        bridge.setAppStatus(SdkManager.getInstance().getAppStatus());
        bridge.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
        webView = bridge.createWebView();
        // Hidden and zero-sized until an ad loads, so an empty banner takes no room in the host
        // layout.
        this.setVisibility(INVISIBLE);
        this.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        // 50 dp in pixels, for example 100 px at density 2.0.
        adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,context.getResources().getDisplayMetrics());
    }

    @Override
    public final void onEvent(BridgeEvent event) {

        switch (event.getType()) {
            case AdLoadSucc:
                // Screen width in dp: 1440 px at density 2.0 gives 720 dp, which is above 621, so
                // the web view gets an explicit width; 1080 px at density 3.0 gives 360 dp, so it
                // matches the parent instead.
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int adDpWidth = (int) (dm.widthPixels /dm.density);
                if (adDpWidth > 621){
                    // Converts the dp width back to pixels, which in the 720 dp case is 1440 px,
                    // the full screen width up to rounding.
                    adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adDpWidth,getContext().getResources().getDisplayMetrics());
                    webView.setLayoutParams(new ViewGroup.LayoutParams(adWidth,adHeight));
                } else {
                    webView.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT,adHeight));
                }
                // Lets the banner fill its parent's width and wrap the web view's height.
                setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                // Avoids adding the web view twice; AdLoadFail and AdClosed detach it, so a later
                // success can add it again.
                if (webView.getParent() == null) {
                    addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, adHeight));
                }
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent(2));
                }
                break;
            case AdReady:
                setVisibility(VISIBLE);
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent(3));
                }
                break;
            case AdLoadFail: {
                if (adListener != null) {
                    // Uses error code 603 when the page sends none; the error and message are read
                    // only when a listener is set.
                    int error = event.getData().optInt("errorCode", 603);
                    Logger.e(event.getData().optString("msg", ""));
                    adListener.onAdEvent(new AdEvent(1, new Object[]{error}));
                }

                if (null != webView.getParent()) {
                    ((ViewGroup)webView.getParent()).removeView(webView);
                }

                loading = false;
            }
            break;
            case AdClosed: {
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent(5));
                }

                ((ViewGroup)webView.getParent()).removeView(webView);

                loading = false;
            }
            break;
            case Clicked:
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent(6));
                }
                break;
            case AdLeftApplication:
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent(7));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void destroy() {
        if (bridge != null) {
            bridge.destroy();
            webView = null;
            loading = false;
        }
    }

    @Override
    public final void fetchAd() {
        // Ignores the call while a load is in progress or after destroy.
        if (loading || webView == null) {
            return;
        }

        try {
            // Set before the URL is built so that the catch below can undo it on any failure.
            loading = true;
            SettingManager settings = SdkManager.getInstance().getSettingManager();
            StringBuilder urlBuilder = new StringBuilder(settings.getString("t_url"));
            // Starts the query with '?' unless the base already holds a '?' past its first
            // character. For example, base?a=1 becomes
            // base?a=1&appkey=K&placementId=P&type=...&hasClose=0.
            urlBuilder.append((urlBuilder.indexOf("?") > 0) ? "&" : "?")
                    .append("appkey=").append(appKey);
            urlBuilder.append("&placementId=").append(placementId);
            urlBuilder.append("&type=").append(AdType.BANNER.getValue());

            // A missing or false per-placement setting gives hasClose=0.
            Boolean showClose = (Boolean) SdkManager.getInstance().getSettingManager().getForPlacement("showclose", placementId);
            urlBuilder.append("&hasClose=").append(showClose != null && showClose ? "1" : "0");

            bridge.loadUrl(urlBuilder.toString());
        } catch (Throwable t) {
            Logger.e("Error fetch Banner Ad", t.getMessage());
            loading = false;
        }
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Regaining focus while the loading flag is still set sends the same event code as the
            // AdLeftApplication case.
            if (loading && adListener != null) {
                adListener.onAdEvent(new AdEvent(7));
            }
        }
    }

    @Override
    public final void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public final void setShowCloseButton(boolean show) {
        // Stored per placement; it takes effect in the hasClose parameter of the next fetchAd.
        SdkManager.getInstance().getSettingManager().setDevCodeSetting("showclose", show, placementId);
    }
}
