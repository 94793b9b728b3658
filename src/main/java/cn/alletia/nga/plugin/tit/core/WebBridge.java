/*
 * Ties one BridgeWebView to its page clients, the native channel and a navigation queue, and
 * forwards page events to a single EventListener. createWebView must run before loadUrl, which
 * dereferences the web view. It builds the chrome client, picks AssetWebViewClient on API 11 and
 * above, creates the view and, once per bridge, the ChannelHelper. Page clients reach back into
 * its fields for the current URL, history, error count and load timing. destroy stops loading,
 * fires the page's destroy event and closes the channel.
 */
package cn.alletia.nga.plugin.tit.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.plugin.tit.event.BridgeEvent;
import cn.alletia.nga.plugin.tit.event.EventListener;
import cn.alletia.nga.plugin.tit.core.channel.BridgeCallback;
import cn.alletia.nga.plugin.tit.core.channel.ChannelHelper;
import cn.alletia.nga.plugin.tit.core.policy.UrlPolicy;

import java.util.Stack;
import java.util.Timer;

/**
 * Bridge of HTML and Native to provide Hybrid APP architecture.
 * Able to dispatch events between HTML and Native
 *
 */
public class WebBridge implements BridgeCallback {

    /**
     * Created once per bridge and bound to the first web view that createWebView builds.
     */
    protected ChannelHelper channel;
    protected Context context;
    protected int errorCount = 0;
    /**
     * Visited URLs, with consecutive duplicates removed by the page client.
     */
    public Stack<String> history = new Stack<String>();
    protected BridgeWebView webView;
    public String currentUrl;
    ProgressTracker progressTracker = null;
    @SuppressWarnings("unused")
    private long loadStartTime = 0L;
    /**
     * Queue that gap_poll: prompts drain; onNavigate fills it.
     */
    public NavigationListener listener;
    private WebViewClient webViewClient;
    private BridgeChromeClient chromeClient;
    private static boolean initialized = false;
    private EventListener eventListener;
    private AppStatus appStatus;
    private DeviceStatus deviceStatus;
    private boolean debugEnabled;

    private static int instanceCount = 0;

    /**
     * Shared by every bridge; a Timer starts its background thread when the class loads.
     */
    private static final Timer watchdog = new Timer();

    public WebBridge(Context context) {
        this(context, false);
    }

    private WebBridge(Context context, boolean enableDebug) {
        new WatchdogTask(this);
        // WebBridgeHandler binds to this thread's Looper, so the bridge must be built on a thread
        // that has one, such as the main thread.
        new WebBridgeHandler(this);
        this.context = context;
        // Debug stays off, so createWebView uses DefaultChromeClient and BridgeWebView gets
        // debugMode false.
        this.debugEnabled = false;
    }

    public final WebView createWebView() {
        // The listener must exist before the page can send gap_poll:.
        if (listener == null) {
            listener = new NavigationListener();
        }

        // 构造ChromeClient和WebViewClient
        this.chromeClient = debugEnabled ? new DebugChromeClient(this) : new DefaultChromeClient(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webViewClient = new AssetWebViewClient(this);
        } else {
            this.webViewClient = new BridgeWebViewClient(this);
        }

        this.webView = new BridgeWebView(this, chromeClient, webViewClient, debugEnabled);
        this.webView.setDownloadListener(new DownloadHandler(this));

        // A second call builds a new web view but keeps the channel made for the first.
        if (channel == null) {
            channel = new ChannelHelper(webView, this);
            channel.init();
        }

        return this.webView;
    }

    /**
     * Load a specific url.
     *
     * @param url The url to load.
     */
    public final void loadUrl(String url) {
        // Requires createWebView to have run; otherwise webView is null here.
        loadStartTime = System.currentTimeMillis();
        webView.loadUrl(url);
    }

    /**
     * 广告销毁
     */
    public final void destroy() {
        if (this.webView != null) {
            // Stops the current load, then runs a script that fires the page's onDestroy event,
            // logging to the console if the bridge script is absent.
            this.webView.stopLoading();
            String nativeDestroy = "javascript:try{bridge.require('bridge/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};";
            this.webView.loadUrl(nativeDestroy);
        }

        if (channel != null) {
            channel.destroy();
        }
    }

    @Override
    public final void onNavigate(String url) {
        if (this.listener != null) {
            listener.add(url);
        }
    }

    public static void resetState() {

    }

    /**
     * notifyError
     */
    public static void notifyError() {

    }

    /**
     * 页面过滤
     */
    public static boolean isBridgeUrl(String url) {
        // Both the policy switch and the ad-page test must pass.
        return UrlPolicy.isEnabled() && UrlPolicy.isAdPage(url);
    }

    /**
     * Channel Ready
     */
    public static void onReady() {

    }

    /**
     * 页面加载时间计算
     */
    public final void recordLoadTime() {
        long now = System.currentTimeMillis();
        // Example: started at 1000 ms and finished at 1350 ms leaves 350; from then on the field
        // holds a duration, not a start time.
        loadStartTime = now - loadStartTime;
    }

    /**
     * Notify bridge page loaded.
     */
    public static void onPageLoaded() {

    }

    /**
     * Do some page started works
     */
    public static void onPageStarted() {

    }

    // ////////////////////////////////////////////////////
    // Getter and Setter

    public final void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public final void dispatchEvent(BridgeEvent event) {
        // Events are dropped when no listener is set.
        if (eventListener != null) {
            eventListener.onEvent(event);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final AssetManager getAssets() {
        // Assets are read through the application context.
        return this.context.getApplicationContext().getAssets();
    }

    /**
     * @return 返回WebBridge的WebView
     */
    public final WebView getWebView() {
        return this.webView;
    }

    public final AppStatus getAppStatus() {
        return this.appStatus;
    }

    public final void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public final DeviceStatus getDeviceStatus() {
        return this.deviceStatus;
    }

    public final void setDeviceStatus(DeviceStatus status) {
        this.deviceStatus = status;
    }
}
