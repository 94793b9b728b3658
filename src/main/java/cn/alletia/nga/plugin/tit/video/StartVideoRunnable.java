/*
 * Posted to the UI thread after a successful ad response; calls createWebView on the callback's
 * activity.
 */
package cn.alletia.nga.plugin.tit.video;

/**
 * 广告数据获取成功后，在UI线程加载网页
 */
final class StartVideoRunnable implements Runnable{
    private VideoAdRequestCallback callback;
    StartVideoRunnable(VideoAdRequestCallback callback){
        this.callback = callback;
    }
    @Override
    public final void run() {
        callback.activity.createWebView();
    }
}
