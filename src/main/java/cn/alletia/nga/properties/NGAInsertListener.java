/*
 * Callbacks for an interstitial ad's load, display, clicks, close and errors, which the caller
 * implements.
 */
package cn.alletia.nga.properties;

public interface NGAInsertListener {
    void onShowInterstitialScreen();

    void onNGAGetADError();

    boolean onInterstitialStaleDated();

    void onInterstitialRealClickAd();

    void onInterstitialCloseAd(boolean finish);

    boolean onInterstitialClickCloseButton();

    void onInterstitialClickAd();

    void onInitFinish();
}
