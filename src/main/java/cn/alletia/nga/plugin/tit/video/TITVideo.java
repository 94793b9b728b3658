package cn.alletia.nga.plugin.tit.video;

import android.app.Activity;

import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.spec.callback.VideoAdCallback;

/**
 * The video ad for attached properties: it checks for the player library, hands the controller
 * to the properties, starts the video, and forwards its statuses to the caller's listener.
 */
public final class TITVideo implements VideoAdCallback {
    private final AdListenerAdapter adapter;

    public TITVideo(NGAVideoProperties properties) {
        Activity activity = properties.getActivity();
        adapter = new AdListenerAdapter(this, properties);
        ApolloSoDownloader.getInstance().checkAndLoad(activity, new VideoSoCallback(this));
        VideoAdDelegate delegate = VideoAdDelegate.getInstance(activity, properties.getAppId(), properties.getPosId(), this);
        properties.handOver(new VideoControllerImpl(this, delegate));
        delegate.startVideoActivity();
    }

    @Override
    public void onVideoComplete() {
        adapter.onAdCompleted();
    }

    @Override
    public void onVideoClose() {
        adapter.onAdDismissed();
    }

    @Override
    public void onVideoError(int errorCode) {
        if (errorCode == PLAYER_ERROR) {
            adapter.onVideoError();
        } else {
            adapter.onAdLoadFail(errorCode);
        }
    }
}
