package cn.alletia.nga.plugin.tit.video;

import cn.alletia.nga.properties.NGAVideoController;

/**
 * Forwards destory() to the delegate given at construction.
 */
final class VideoControllerImpl implements NGAVideoController
{
    private VideoAdDelegate controller;

    @Override
    public final void destory()
    {
        controller.destory();
    }

    VideoControllerImpl(TITVideo video, VideoAdDelegate delegate)
    {
        super();
        controller = delegate;
    }

}
