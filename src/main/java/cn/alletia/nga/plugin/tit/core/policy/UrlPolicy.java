package cn.alletia.nga.plugin.tit.core.policy;

import cn.alletia.nga.common.managers.SdkManager;

/**
 * Whether links other than the handled schemes load inside the bridge (setting "url_policy").
 */
public final class UrlPolicy {
    private UrlPolicy() {
    }

    public static boolean isEnabled() {
        return "true".equals(SdkManager.getInstance().getSettingManager().getString("url_policy"));
    }
}
