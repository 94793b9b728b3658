package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What a caller gives to attach an ad: where it shows (the activity, or a container in it), the
 * app and ad ids, the listener for its events; the SDK hands back the ad's controller.
 *
 * @param <L> the ad's listener
 * @param <C> the ad's controller
 */
public abstract class NGAProperties<L, C> {

    /** Called once the ad's controller is there to be taken with getmController(). */
    public interface ControllerCallback {
        void getController();
    }

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final ViewGroup container;
    private L listener;
    private C controller;
    private ControllerCallback controllerCallback;

    protected NGAProperties(Activity activity, String appId, String posId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.container = container;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }

    public void setController(ControllerCallback callback) {
        this.controllerCallback = callback;
    }

    public C getmController() {
        return controller;
    }

    /** The SDK hands over the ad's controller and tells the caller. */
    public void handOver(C controller) {
        this.controller = controller;
        if (controllerCallback != null) {
            controllerCallback.getController();
        }
    }
}
