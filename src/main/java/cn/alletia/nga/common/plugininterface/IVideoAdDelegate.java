/*
 * A video ad that startVideoActivity shows; events go to the listener, and destory ends it.
 */
package cn.alletia.nga.common.plugininterface;

import cn.alletia.nga.common.adevent.IAdListener;

public interface IVideoAdDelegate {
    void startVideoActivity();

    void setAdListener(IAdListener listener);

    void destory();
}
