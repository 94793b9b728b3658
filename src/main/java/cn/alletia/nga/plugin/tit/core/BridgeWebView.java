/*
 * Configures a WebView for ad pages. It installs the bridge's chrome and page clients, exposes a
 * JavaScript interface, and enables JavaScript, DOM storage, databases and an app cache in
 * app-private folders. It also keeps file-URL pages from reading other files by script. Several
 * settings are applied through AppStatus.AppInfo helpers by method name. Outside debug mode,
 * drawing falls back to a software layer when the canvas is hardware-accelerated.
 */
package cn.alletia.nga.plugin.tit.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.common.managers.status.AppStatus;

import java.io.File;

/**
 * 广告WebView
 *
 */
@SuppressLint("ViewConstructor")
public final class BridgeWebView extends WebView {

    /**
     * When true, onDraw leaves hardware acceleration alone.
     */
    private final boolean debugMode;
    WebBridge bridge;
    private TouchBlocker touchBlocker;

    public BridgeWebView(WebBridge bridge, WebChromeClient webChromeClient,
                         WebViewClient webViewClient, boolean debugMode) {
        super(bridge.getContext());

        this.debugMode = debugMode;
        this.bridge = bridge;
        this.touchBlocker = new TouchBlocker();
        this.setOnTouchListener(touchBlocker);

        this.setTag(WebView.class);

        //1.设置WebChromeClient和WebViewClient
        this.setWebChromeClient(webChromeClient);
        this.setWebViewClient(webViewClient);

        AppStatus.AppInfo.invokeStatic(WebView.class, "enablePlatformNotifications", new Object[0]);

        //2.设置WebView的基本属性

        this.setInitialScale(0);

        // 可滚动设置
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        this.requestFocusFromTouch();
        this.requestFocus();
        this.setFocusable(true);

        this.setOnTouchListener(new TouchListener(this));

        //允许Javascript到Native
        this.addJavascriptInterface(new JsInterface(this), "AD_SDK");

        //3.设置WebView的Settings

        WebSettings s = this.getSettings();

        // Setup the WebView : 参照Android WebView
        s.setDefaultTextEncodingName("utf-8");

        // Lets page scripts open windows without a user gesture.
        s.setJavaScriptCanOpenWindowsAutomatically(true);

        // 加载时焦点
        s.setNeedInitialFocus(true);

        // 关闭保存表单数据
        s.setSaveFormData(false);
        s.setSavePassword(false);

        // setPluginsEnabled is invoked by name rather than called directly.
        AppStatus.AppInfo.invokeInstance(s, "setPluginsEnabled", true);

        s.setBuiltInZoomControls(false);
        // Zoom works by gesture, but no on-screen zoom buttons are shown.
        s.setSupportZoom(true);

        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Enable JavaScript
        s.setJavaScriptEnabled(true);

        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Appends " NGA/android" to the platform's default agent string.
        s.setUserAgentString(s.getUserAgentString() + " NGA/android");

        // No file based XHR: a file page reads no other file or origin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            s.setAllowUniversalAccessFromFileURLs(false);
        }

        // Content-provider and local-file URLs may load, but file pages may not read other file
        // URLs by script.
        s.setAllowContentAccess(true);
        s.setAllowFileAccess(true);
        s.setAllowFileAccessFromFileURLs(false);

        s.setPluginState(WebSettings.PluginState.ON);

        // The runtime settings class is passed so the helper can find declared methods on it.
        Class<? extends WebSettings> wsClz = s.getClass();
        s.setAllowFileAccess(true);
        String path = this.bridge.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        // 8388608 bytes, that is 8 MiB, applied together with enabling the cache and pointing it
        // at the app's cache directory.
        long appCacheSize = 8388608;
        AppStatus.AppInfo.invokeDeclared(wsClz, s, "setAppCacheMaxSize",
                new Class<?>[]{Long.TYPE}, new Object[]{appCacheSize});
        AppStatus.AppInfo.invokeDeclared(wsClz, s, "setAppCacheEnabled",
                new Class<?>[]{Boolean.TYPE}, new Object[]{Boolean.TRUE});
        AppStatus.AppInfo.invokeDeclared(wsClz, s, "setAppCachePath", new Class<?>[]{String.class},
                new Object[]{path});

        AppStatus.AppInfo.invokeDeclared(wsClz, s, "setDomStorageEnabled",
                new Class<?>[]{boolean.class}, new Object[]{true});

        // Only below API 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AppStatus.AppInfo.invokeInstance(s, "setNavDump", true);
        }

        // Asks for up to 20 pages in the page cache.
        AppStatus.AppInfo.invokeDeclared(wsClz, s, "setPageCacheCapacity",
                new Class<?>[]{int.class}, new Object[]{20});

        AppStatus.AppInfo.invokeDeclared(wsClz, s, "setDatabaseEnabled",
                new Class<?>[]{boolean.class}, new Object[]{true});

        // getDir returns a private app directory, creating it if needed; it becomes the web
        // database path.
        File dataDir = this.bridge.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE);
        String dbPath = dataDir.getPath();
        AppStatus.AppInfo.invokeDeclared(wsClz, s, "setDatabasePath", new Class<?>[]{String.class}, new Object[]{dbPath});
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // 硬件加速时改用软件渲染
        if (!debugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (canvas.isHardwareAccelerated()) {
                    // The switch happens on a hardware-accelerated draw; any exception from it is
                    // ignored and drawing goes on.
                    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ignore) {
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public final void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Consumes a touch only when it is a move and moveBlocked is false; otherwise it returns false
     * and the event continues.
     */
    private final static class TouchBlocker implements OnTouchListener {
        private boolean moveBlocked = true;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            return !moveBlocked && event.getAction() == MotionEvent.ACTION_MOVE;
        }
    }
}
