package cn.alletia.nga;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.plugin.tit.interstitial.InterstitialAd;
import cn.alletia.nga.plugin.tit.video.TITVideo;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoProperties;

/**
 * The SDK's entry: attach() initialises the SDK once and builds the ad that the properties ask
 * for, whose controller reaches the properties before attach() returns.
 */
public final class NGASDK {

    public void attach(NGAProperties<?, ?> properties) {
        SdkManager.getInstance().init(properties.getActivity(), properties.getAppId());
        if (properties instanceof NGAInsertProperties) {
            new InterstitialAd((NGAInsertProperties) properties);
        } else if (properties instanceof NGAVideoProperties) {
            new TITVideo((NGAVideoProperties) properties);
        }
    }
}
