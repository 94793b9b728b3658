/*
 * Callbacks that receive the library directory or an error text.
 */
package cn.alletia.nga.plugin.tit.video;

/**
 * so库下载结果回调
 */
public interface SoDownloadListener {

    public void onSuccess(String soDir);

    public void onError(String errorMsg);

}
