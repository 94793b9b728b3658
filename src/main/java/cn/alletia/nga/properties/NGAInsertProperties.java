package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The interstitial's properties; the container is optional, without it the ad shows over the
 * activity.
 */
public class NGAInsertProperties extends NGAProperties<NGAInsertListener, NGAInsertController> {

    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }
}
