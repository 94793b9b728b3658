package cn.alletia.nga.plugin.tit.ad;

/**
 * The kinds of ad, with the value that the ad page's URL gives as type=.
 */
public enum AdType {
    BANNER("banner"), INTERSTITIAL("interstitial"), VIDEO("video");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
