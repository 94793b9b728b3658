package cn.alletia.nga.plugin.tit.video;

import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.spec.listener.VideoAdStateListener;

/**
 * Forwards each callback to the listener method of the same name.
 * getListener() is called on every event, so the listener current at that moment gets it.
 */
final class AdListenerAdapter implements VideoAdStateListener
{
    private NGAVideoProperties properties;

    @Override
    public final void onAdDismissed()
    {
        properties.getListener().onAdDismissed();
    }

    @Override
    public final void onAdLoadFail(int errorCode)
    {
        properties.getListener().onAdLoadFail(errorCode);
    }

    @Override
    public final void onAdCompleted()
    {
        properties.getListener().onAdCompleted();
    }

    @Override
    public final void onVideoError()
    {
        properties.getListener().onVideoError();
    }

    AdListenerAdapter(TITVideo video, NGAVideoProperties properties)
    {
        super();
        this.properties = properties;
    }
}
