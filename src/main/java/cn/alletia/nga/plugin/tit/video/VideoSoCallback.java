/*
 * Implements the download listener with empty bodies, so both success and error strings are
 * ignored.
 */
package cn.alletia.nga.plugin.tit.video;

class VideoSoCallback implements SoDownloadListener
{


    VideoSoCallback(TITVideo video)
    {
    }

    @Override
    public final void onSuccess(String s)
    {
    }

    @Override
    public final void onError(String s)
    {
    }
}
