/*
 * A banner ad as a view that fetches ads, may show a close button, reports to a listener and is
 * destroyed.
 */
package cn.alletia.nga.common.plugininterface;

import android.view.View;

import cn.alletia.nga.common.adevent.IAdListener;

public interface IBannerAdView {
    void destroy();

    void fetchAd();

    View getView();

    void setAdListener(IAdListener adListener);

    void setShowCloseButton(boolean show);
}
