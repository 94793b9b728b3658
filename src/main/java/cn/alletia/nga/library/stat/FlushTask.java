/*
 * Runs on the executor so that every registered sender sends its stored logs. It clears the
 * owner's sending flag in finally, so StatSendThread can schedule again even after a failure.
 */
package cn.alletia.nga.library.stat;

import cn.alletia.nga.common.util.Logger;

final class FlushTask implements Runnable {

	private StatSendThread owner;
	private int sendType;

	FlushTask(StatSendThread owner, int sendType) {
		this.owner = owner;
		this.sendType = sendType;
	}

	@Override
	public final void run() {

		try {
			for (StatSender sender : StatSendThread.listeners) {
				sender.sendLogs(sendType);
			}
		} catch (Exception e) {
			Logger.d(e.toString());
		} finally {
			this.owner.sending = false;
		}
	}
}
