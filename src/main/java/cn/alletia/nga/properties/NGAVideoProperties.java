package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The video ad's properties; it plays full screen, so the container is unused.
 */
public class NGAVideoProperties extends NGAProperties<NGAVideoListener, NGAVideoController> {

    public NGAVideoProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }
}
