package cn.alletia.nga.common.plugininterface;

import android.view.View;

import cn.alletia.nga.common.managers.InitCallback;
import cn.alletia.nga.spec.config.DownAppConfirmPolicy;

/**
 * 应用墙
 *
 */
public interface IGridAppWallAdView {

	/**
	 * 展示应用墙界面。该方法将会覆盖在当前页面界面,需要先通过setAdListener监听应用墙关闭事件
	 */
	public void show();
	
	/**
	 * 按照指定的位置展示应用墙
	 */
	public void showRelativeTo(int x,int y);
	
	/**
	 * 按照view的位置展示应用墙
	 */
	public void showRelativeTo(View v);
	
	/**
	 * 设置应用墙广告页面监听
	 */
	public void setAdListener(final InitCallback listener);
	
	/**
	 * 获取当前界面所设置的广告监听器
	 *
	 */
	public InitCallback getAdListener();
	
	/**
	 * 设置软件下载前是否需要弹出确认窗口
	 */
	public void setDownAPPConfirmPolicy(
			final DownAppConfirmPolicy policy);
}
