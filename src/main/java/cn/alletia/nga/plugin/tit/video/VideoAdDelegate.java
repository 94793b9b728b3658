/*
 * Entry point the host uses to show a video ad. getInstance creates one delegate holding the app
 * and placement ids and a VideoAdCallback, and registers a receiver for the plugin video
 * broadcast. startVideoActivity launches VideoAdActivity with those ids; the activity and its
 * listeners then report outcomes by broadcasting a status code, which StatusReceiver maps to
 * callback calls. destory unregisters the receiver and clears the singleton, so the next
 * getInstance registers a fresh one.
 */
package cn.alletia.nga.plugin.tit.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.plugininterface.IVideoAdDelegate;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.spec.callback.VideoAdCallback;

public final class VideoAdDelegate implements IVideoAdDelegate {
    private static VideoAdDelegate instance;
    // 媒体id
    private String appId;
    // 广告位id
    private String postId;
    private Context context;
    /**
     * Registered in the constructor and unregistered only by destory.
     */
    private StatusReceiver receiver = null;

    private VideoAdCallback callback;

    private VideoAdDelegate(Context context, String appId, String postId, VideoAdCallback callback) {
        this.appId = appId;
        this.postId = postId;
        this.context = context;
        this.callback = callback;
        receiver = new StatusReceiver();
        // From API 33 a receiver can be registered as not exported, which keeps other apps from
        // delivering this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter("cn.alletia.nga.plugin.video"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter("cn.alletia.nga.plugin.video"));
        }
    }
    /**
     * 获取视频广告代理实例
     * @param appId 媒体id
     * @param postId 广告位id
     * @return 视频广告代理的实例
     */
    public static VideoAdDelegate getInstance(Context context, String appId, String postId, VideoAdCallback callback) {
        // Arguments of later calls are ignored while an instance exists; for example, a second
        // call with a different postId still returns the delegate for the first postId and its
        // callback.
        if (instance == null) {
            instance = new VideoAdDelegate(context, appId, postId, callback);
        }
        return instance;
    }

    /**
     * 启动视频播放页面
     */
    @Override
    public final void startVideoActivity() {
        // The ids travel as app_id and post_id extras for VideoAdActivity to read.
        Bundle bundle = new Bundle();
        bundle.putString("app_id", appId);
        bundle.putString("post_id", postId);
        Intent intent = new Intent(context, VideoAdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 设置广告监听器，当前为空实现
     * @param listener
     * 广告监听器
     */
    @Override
    public final void setAdListener(IAdListener listener) {
    }

    public final class StatusReceiver extends BroadcastReceiver{
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Status 2 is completion, 3 is a player error, 4 is a close from any of the close or
            // cancel listeners, and 5 is a failure carrying errorCode; a missing status reads as 0
            // and falls to default.
            int status = intent.getExtras().getInt("status");
            switch(status){
                case 2 :
                    callback.onVideoComplete();
                    break;
                case 3 :
                    callback.onVideoError(VideoAdCallback.PLAYER_ERROR);
                    break;
                case 4 :
                    callback.onVideoClose();
                    break;
                case 5 :
                    int errorCode = intent.getExtras().getInt("errorCode");
                    callback.onVideoError(errorCode);
                    break;
                default :
                    break;
            }
        }
    }

    @Override
    public final void destory(){
        try{
            this.context.unregisterReceiver(receiver);
        }catch(Exception e){
            Logger.e("VideoAdDelegate", e.getMessage());
        }
        // Clearing the singleton lets the next getInstance build a new delegate with new ids and
        // callback.
        instance = null;
    }
}
