/*
 * Runs one background loop that flushes each registered sender's in-memory counts to the database
 * every ten seconds. When no send is in flight and 30 seconds have passed since the last recorded
 * send, it queues a send on the task executor. The sending flag links the loop to FlushTask: it is
 * set before the task is queued and cleared when the task ends. The last-sent time lives in shared
 * preferences.
 */
package cn.alletia.nga.library.stat;

import android.content.Context;
import android.content.SharedPreferences;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.library.Util.StatRecord;
import cn.alletia.nga.library.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public final class StatSendThread extends Thread {

	static final List<StatSender> listeners;
	boolean sending;
	private final int intervalMs;
	private int flushEvery;
	private int sendCount = 0;
	private static boolean started = false;
	private static StatSendThread instance;

	static {
		listeners = new ArrayList<StatSender>(2);
	}

	private StatSendThread() {
		setName(getClass().getSimpleName());
		this.intervalMs = 30000;
		this.flushEvery = 16;
	}

	/**
	 * Only the first call creates the thread, registers StatReporter as its sender and starts it.
	 */
	public static void start(Context context) {
		if (instance == null) {
			instance = new StatSendThread();

			listeners.add(StatReporter.getInstance());
			instance.start();
		}
	}

	@Override
	public final void run() {
		// The static flag stops a second run of the loop in the same process.
		if (started) {
			return;
		}
		started = true;

		while (true) {
			try {
				sleep(10000L);
			} catch (InterruptedException e) {
				break;
			}

			try {
				for (StatSender task : listeners) {
					task.flush();
				}
			} catch (OutOfMemoryError ex) {
				Logger.e(ex.toString());
			}

			if (sending) {
				continue;
			} else {
				long now = System.currentTimeMillis();

				SharedPreferences sharedPreferences = SdkManager.getInstance()
						.getAppContext()
						.getSharedPreferences("nmall_share_data", Context.MODE_MULTI_PROCESS);

				// defValue is a Long, so only the getLong branch applies, and a missing key reads
				// as 0.
				Object defValue = 0L;
				Object object = null;
				if (defValue instanceof String) {
					object = sharedPreferences.getString("pref_stat_last_sent_time",
							(String) defValue);
				} else if (defValue instanceof Integer) {
					object = sharedPreferences.getInt("pref_stat_last_sent_time",
							((Integer) defValue).intValue());
				} else if (defValue instanceof Boolean) {
					object = sharedPreferences.getBoolean("pref_stat_last_sent_time",
							((Boolean) defValue).booleanValue());
				} else if (defValue instanceof Float) {
					object = sharedPreferences.getFloat("pref_stat_last_sent_time",
							((Float) defValue).floatValue());
				} else if (defValue instanceof Long) {
					object = sharedPreferences.getLong("pref_stat_last_sent_time",
							((Long) defValue).longValue());
				}

				long prev = Long.valueOf(String.valueOf(object));
				// Skips when a send happened within the last 30 s. With prev 100000, now 120000 is
				// skipped and now 131000 sends; a prev of 0, or one later than now, always sends.
				if (prev != 0L && prev + intervalMs >= now && prev <= now)
					continue;

				if (++sendCount % flushEvery == 0) {
					sendInBackground(1);
					sendCount = 0;
				} else {
					sendInBackground(1);
				}

				// The stored time is taken after the send is queued, not after it completes.
				try {
					StatRecord.putPref(SdkManager.getInstance().getAppContext(),
							"pref_stat_last_sent_time", System.currentTimeMillis());
				} catch (Exception e) {
					Logger.d(e.toString());
				}
			}
		}
	}

	private void sendInBackground(int sendType) {
		sending = true;
		TaskExecutor.executeTask(new FlushTask(this, 1));
	}
}
