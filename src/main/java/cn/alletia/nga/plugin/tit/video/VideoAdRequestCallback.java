/*
 * Handles the ad request made for VideoAdActivity. On HTTP 200 it stores the raw JSON for the JS
 * bridge and copies the ad id, feedback URL and first video URL into the activity. It then builds
 * the landing page URL, sets the video path, and either starts playback or asks about non-Wi-Fi
 * use before posting web view creation to the UI thread. A parse failure, a non-200 reply or a
 * request exception broadcasts a load failure and shows a toast.
 */
package cn.alletia.nga.plugin.tit.video;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.net.INetworkCallBack;
import cn.alletia.nga.common.net.dto.IRequest;
import cn.alletia.nga.common.net.dto.IResponse;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.library.thread.TaskExecutor;
import cn.alletia.nga.plugin.tit.ad.AdType;
import cn.alletia.nga.plugin.tit.core.ngJsBridge.JSBridgeProvider;

import org.json.JSONObject;

/**
 * 视频请求回调
 */
final class VideoAdRequestCallback implements INetworkCallBack {
    final VideoAdActivity activity;
    
    VideoAdRequestCallback(VideoAdActivity video){
        this.activity = video;
    }

    @Override
    public final void onResponse(IRequest request, IResponse response) {
        if (response.getStatusCode() == 200) {
            try{
                // 广告请求成功，获取广告数据
                JSBridgeProvider.videoAdData = response.getStringContent();
                JSONObject data = new JSONObject(JSBridgeProvider.videoAdData);
                // getString and getJSONArray throw on a missing key, and a missing data object
                // yields null and a NullPointerException; both end in the catch with code 605.
                activity.soId = data.optJSONObject("data").getString("id");
                JSONObject banner = data.getJSONObject("data").getJSONArray("seatbid").getJSONObject(0);
                // optString gives an empty string when feedback is absent, so that case is not an
                // error.
                activity.statUrl = banner.optString("feedback");
                JSONObject mixer = banner.getJSONArray("mixers").getJSONObject(0);
                String videoUrl = mixer.optString("video_url");

                SettingManager sm = SdkManager.getInstance().getSettingManager();
                String ttURL = sm.getString("t_url");
                // A null t_url setting makes the StringBuilder constructor throw, which is also
                // reported as 605.
                StringBuilder sb = new StringBuilder(ttURL);
                // The separator depends on an existing query; for example, "/p" becomes
                // "/p?appkey=..." and "/p?x=1" becomes "/p?x=1&appkey=...".
                String split = sb.indexOf("?") > 0 ? "&" : "?";
                sb.append(split).append("appkey=").append(activity.appId);
                sb.append("&placementId=").append(activity.postId);
                sb.append("&type=").append(AdType.VIDEO.getValue());
                sb.append("&hasClose=0");
                activity.adUrl = sb.toString();
                activity.videoUrl = videoUrl;
                activity.videoView.setVideoPath(activity.videoUrl);
                // Playback starts at once only on Wi-Fi; otherwise NonWifiConfirmListener starts
                // it after the user agrees.
                if(AppStatus.AppInfo.isWifiConnected(activity)){
                    activity.videoView.start();
                }else{
                    // 非wifi状态提示用户是否使用非wifi状态播放视频
                    TaskExecutor.runTaskOnUiThread(new NonWifiDialogRunnable(activity));
                }
                // 加载广告页面，为广告展示做准备
                TaskExecutor.runTaskOnUiThread(new StartVideoRunnable(this));
            }catch(Exception e){
                // 广告数据解析失败，提示用户
                Logger.e(e.getMessage());
                // 605 marks an unusable response body, while a non-200 status below uses 403.
                VideoAdActivity.sendLoadFailBroadcast(activity, 605);
                activity.showToast("暂时没有广告哟，请稍后尝试");
            }
        } else {
            // 广告请求失败，提示用户检查网络
            VideoAdActivity.sendLoadFailBroadcast(activity, 403);
            activity.showToast("您的网络异常，请检查网络后重试");
        }
    }

    /**
     * Transport exceptions reuse code 605 but show the network message.
     */
    @Override
    public final void onException(Exception e) {
        // 广告请求异常，提示用户检查网络
        VideoAdActivity.sendLoadFailBroadcast(activity, 605);
        activity.showToast("您的网络异常，请检查网络后重试");
    }
}
