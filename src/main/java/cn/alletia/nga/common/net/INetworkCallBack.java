/*
 * Gets one outcome for each request: the response together with its request, or the failure.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.net.dto.IRequest;
import cn.alletia.nga.common.net.dto.IResponse;

public interface INetworkCallBack {

    void onResponse(IRequest request, IResponse response);

    void onException(Exception e);
}
