/*
 * Keeps one shared manager, created on first getInstance, and behind it one SettingManager,
 * AppStatus and DeviceStatus, each built from getAppContext() on first request and then reused.
 * Every getter except getAppId and isInitialized synchronizes on the manager, so concurrent first
 * calls still build each helper only once.
 */
package cn.alletia.nga.common.managers;

import android.content.Context;

import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.library.stat.StatSendThread;

/**
 * The SDK's state: the app's context and id, its settings and status. init() runs once, from the
 * SDK's entry; before it the app's context is the running application. init() starts sending the stats.
 */
public final class SdkManager {
    private static SdkManager instance;

    private Context appContext;
    private String appId;
    private boolean initialized = false;
    private SettingManager settingManager;
    private AppStatus appStatus;
    private DeviceStatus deviceStatus;

    private SdkManager() {
    }

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public synchronized void init(Context context, String appId) {
        // Every call after the first is ignored, even one with another context or app id, so the
        // first values stay.
        if (initialized) {
            return;
        }
        // Keeps the application context rather than the activity that NGASDK passes in, so the
        // manager holds no reference to the activity.
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.initialized = true;
        // Reached once only, because of the early return, so the stat thread starts a single time.
        StatSendThread.start(this.appContext);
    }

    public synchronized Context getAppContext() {
        if (appContext == null) {
            try {
                // Before init, the running application is fetched by reflection; if invokeStatic
                // finds no fitting method it returns null, appContext stays null and the next call
                // tries again.
                appContext = (Context) AppStatus.AppInfo.invokeStatic(
                        Class.forName("android.app.ActivityThread"), "currentApplication", new Object[0]);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return appContext;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized SettingManager getSettingManager() {
        if (settingManager == null) {
            // Built once with whatever context exists at that moment; later calls return this same
            // object.
            settingManager = new SettingManager(getAppContext());
        }
        return settingManager;
    }

    public synchronized AppStatus getAppStatus() {
        if (appStatus == null) {
            appStatus = new AppStatus(getAppContext());
        }
        return appStatus;
    }

    public synchronized DeviceStatus getDeviceStatus() {
        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus(getAppContext());
        }
        return deviceStatus;
    }
}
