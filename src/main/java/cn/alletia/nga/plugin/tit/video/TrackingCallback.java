/*
 * Network callback for tracking requests that ignores results. A response is only closed to
 * release it, close failures are logged, and exceptions are dropped. The activity argument is not
 * kept.
 */
package cn.alletia.nga.plugin.tit.video;

import cn.alletia.nga.common.net.INetworkCallBack;
import cn.alletia.nga.common.net.dto.IRequest;
import cn.alletia.nga.common.net.dto.IResponse;
import cn.alletia.nga.common.util.Logger;

import java.io.IOException;

/**
 * video打点请求回调
 */
final class TrackingCallback implements INetworkCallBack {
    TrackingCallback(VideoAdActivity activity){
    }
    @Override
    public final void onResponse(IRequest request, IResponse response) {
        try {
            response.close();
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public final void onException(Exception e) {
        // 上报失败，不做处理
    }
}
