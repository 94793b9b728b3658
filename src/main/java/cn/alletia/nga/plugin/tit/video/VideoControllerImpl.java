/*
 * Lets a caller holding the controller end the ad by forwarding destory() to the delegate given at
 * construction; the TITVideo argument is not kept.
 */
package cn.alletia.nga.plugin.tit.video;

import cn.alletia.nga.properties.NGAVideoController;

final class VideoControllerImpl implements NGAVideoController
{
    private VideoAdDelegate delegate;

    @Override
    public final void destory()
    {
        delegate.destory();
    }

    VideoControllerImpl(TITVideo video, VideoAdDelegate delegate)
    {
        super();
        this.delegate = delegate;
    }

}
