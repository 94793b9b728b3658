package cn.alletia.nga.plugin.tit.video;

import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.spec.listener.VideoAdStateListener;

/**
 * Forwards each callback ending in 2 to the listener method of the same name without the 2.
 * getListener() is called on every event, so the listener current at that moment gets it.
 */
final class AdListenerAdapter implements VideoAdStateListener
{
    private NGAVideoProperties properties;

    @Override
    public final void onAdDismissed2()
    {
        properties.getListener().onAdDismissed();
    }

    @Override
    public final void onAdLoadFail2(int errorCode)
    {
        properties.getListener().onAdLoadFail(errorCode);
    }

    @Override
    public final void onAdCompleted2()
    {
        properties.getListener().onAdCompleted();
    }

    @Override
    public final void onVideoError2()
    {
        properties.getListener().onVideoError();
    }

    AdListenerAdapter(TITVideo video, NGAVideoProperties properties)
    {
        super();
        this.properties = properties;
    }
}
