package cn.alletia.nga.spec.config;

/**
 * Whether a download that an ad starts is confirmed first.
 */
public enum DownAppConfirmPolicy {
}
