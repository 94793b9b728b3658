package cn.alletia.nga.plugin.tit.core.policy;

import android.net.Uri;

import cn.alletia.nga.common.managers.SdkManager;

/**
 * Whether links other than the handled schemes load inside the bridge (setting "url_policy"), and
 * which: the ad server's pages alone, those with the scheme and host of the ad page "t_url".
 */
public final class UrlPolicy {
    private UrlPolicy() {
    }

    public static boolean isEnabled() {
        return "true".equals(SdkManager.getInstance().getSettingManager().getString("url_policy"));
    }

    public static boolean isAdPage(String url) {
        Uri adPage = Uri.parse(SdkManager.getInstance().getSettingManager().getString("t_url"));
        Uri page = Uri.parse(url);
        return adPage.getScheme().equals(page.getScheme()) && adPage.getAuthority().equals(page.getAuthority());
    }
}
