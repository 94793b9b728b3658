/*
 * Counts stat events in memory and moves them through the database to the server. recordEvent
 * turns its arguments into a backtick-separated key and bumps that key's count. flush, called by
 * StatSendThread on every loop, drains the counts into encrypted StatStore rows of priority 2
 * (known events) or 3 (others). sendLogs, run through FlushTask, drops old rows, decrypts and sums
 * the rest, and posts them with a callback that receives the row ids.
 */
package cn.alletia.nga.library.stat;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.common.CryptoHelper;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.net.SiriusServer;
import cn.alletia.nga.common.net.dto.crypto.PayloadCodec;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.library.Util.StatRecord;
import cn.alletia.nga.library.Util.StringBuilderPool;
import cn.alletia.nga.library.db.core.DaoFactory;
import cn.alletia.nga.library.db.core.DbHelper;
import cn.alletia.nga.library.stat2.StatStore;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户统计
 */
public final class StatReporter extends StatSender {

	private String endpoint = "sdk.biz.log";
	/** 数据库管理 */
	private static DbHelper logDb;
	private static StatReporter instance;

	/**
	 * Key is the full parameter string; value is how many times it was recorded since the last
	 * flush.
	 */
	private final ConcurrentHashMap<String, Integer> pendingCounts;
	private final Object lock;

	private StatReporter(Context context) {
		super(context);
		lock = new Object();
		pendingCounts = new ConcurrentHashMap<String, Integer>(16, 0.9f, 1);
	}

	public static synchronized StatReporter getInstance() {
		if (instance == null) {
			instance = new StatReporter(SdkManager.getInstance().getAppContext());
			logDb = new DbHelper(SdkManager.getInstance().getAppContext());
		}
		return instance;
	}

	public static DbHelper getDb() {
		return logDb;
	}

	public final void recordEvent(String action, String a1) {
		this.recordEvent(action, a1, null, null, null);
	}

	public final void recordEvent(String action, String a1, String a2, String a3, String a4) {
		StringBuilder param = new StringBuilder();

		// a1 to a3 become empty text when null or empty, but a4 is appended as is, so a null a4
		// appears as "null". For example, recordEvent("startup", "x") gives the key
		// action=startup`a1=x`a2=`a3=`a4=null`.
		a1 = TextUtils.isEmpty(a1) ? "" : a1;
		a2 = TextUtils.isEmpty(a2) ? "" : a2;
		a3 = TextUtils.isEmpty(a3) ? "" : a3;
		param.append("action=").append(action).append('`');
		param.append("a1=").append(a1).append('`');
		param.append("a2=").append(a2).append('`');
		param.append("a3=").append(a3).append('`');
		param.append("a4=").append(a4).append('`');
		Logger.d("log :" + param.toString());

		String key = param.toString();
		if (key == null) {
			return;
		}

		// The lock makes the read-then-put increment atomic against flush draining the map. If
		// growing the map runs out of memory, all pending counts are dropped.
		synchronized (lock) {
			Integer count = pendingCounts.get(key);
			try {
				if (count == null) {
					pendingCounts.put(key, 1);
				} else {
					pendingCounts.put(key, count + 1);
				}
			} catch (OutOfMemoryError ex) {
				pendingCounts.clear();
			}
		}
	}

	@Override
	public final void flush() {
		if (pendingCounts.size() == 0) {
			return;
		}

		Logger.d("flush size" + pendingCounts.size());
		try {
			JSONObject errorCounts = new JSONObject();
			JSONObject pvCounts = new JSONObject();
			synchronized (lock) {
				for (String key : pendingCounts.keySet()) {
					// Removing while iterating is allowed on ConcurrentHashMap and empties the
					// map, so each count is saved once.
					int pv = pendingCounts.remove(key);
					// The event name, between "action=" and the first backtick, decides whether the
					// count is saved as priority 2 or 3.
					int pos = key.indexOf('`');
					if (EventTypes.isKnownEvent(key.substring("action=".length(), pos))) {
						pvCounts.put(key, pv);
					} else {
						errorCounts.put(key, pv);
					}
				}
			}

			// only queue a persistent record in the db when there are events
			if (pvCounts.length() > 0) {
				CryptoHelper.getRsaCipher();
				saveLog(2, PayloadCodec.encrypt(pvCounts.toString().getBytes()));
			}

			if (errorCounts.length() > 0) {
				CryptoHelper.getRsaCipher();
				saveLog(3, PayloadCodec.encrypt(errorCounts.toString().getBytes()));
			}
		} catch (OutOfMemoryError ex) {
			pendingCounts.clear();
		} catch (Exception ex) {
			Logger.d(ex.getMessage());
		}
	}

	@Override
	protected final void sendLogs(int priority) {
		Logger.d("MyApp start sending data.....");
		try {
			// Rows older than seven days (604800000 ms) are deleted before reading, so they are
			// never sent.
			DaoFactory.getDao(StatStore.class).deleteOlderThan(System.currentTimeMillis() - 7L * 24L * 60L * 60L * 1000L);
			StatStore store = DaoFactory
					.getDao(StatStore.class);
			List<StatRecord> list;
			// Priority 1 reads every row; 2 or 3 reads only that batch.
			if (priority == 1) {
				list = store.query(null, null);
			} else {
				list = store.query("priority=?", new String[] { String.valueOf(priority) });
			}
			Logger.d("list.size" + list.size());
			if (list == null || list.size() <= 0) {
				return;
			}

			// If any row fails to decrypt or parse, the outer catch ends the call and nothing is
			// sent.
			HashMap<String, Integer> merge = mergeCounts(list);

			if (merge.size() <= 0) {
				return;
			}

			String ids = buildJsonArray(merge);
			String logIds = idList(list);

			if (TextUtils.isEmpty(ids)) {
				Logger.e("Stat# send no data");
				return;
			}

			JSONObject jsondata = new JSONObject();
			try {
				JSONArray arryJson = new JSONArray(ids);
				jsondata.put("logs", arryJson);
			} catch (JSONException e1) {
				Logger.e(e1.getMessage());
			}
			Logger.d("MyApp send2Server jsondata: " + jsondata);

			// Without a device id, or before SDK initialization, nothing is sent and the rows stay
			// in the database.
			if (!TextUtils.isEmpty(SdkManager.getInstance().getDeviceStatus().geUtdid())
					&& SdkManager.getInstance().isInitialized()) {
				jsondata.put("appId", SdkManager.getInstance().getAppId());
				SiriusServer.callServer(endpoint, jsondata, new SendLogsCallback(
						this, logIds));
			}
		} catch (OutOfMemoryError e) {
			Logger.e(e.getMessage());
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}

	/**
	 * Decrypts each row to its JSON object of key-to-count and sums the counts per key across
	 * rows; rows {k:2} and {k:3} give k=5.
	 */
	private static HashMap<String, Integer> mergeCounts(List<StatRecord> list) throws Exception {
		HashMap<String, Integer> ret = new HashMap<String, Integer>();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (StatRecord log : list) {
			CryptoHelper.getRsaCipher();
			byte[] data = PayloadCodec.decrypt(log.data);
			os.write(data, 0, data.length);
			String result = os.toString();
			os.reset();
			Logger.d(result);

			JSONObject countList = new JSONObject(result);
			Iterator<?> it = countList.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				int count = countList.getInt(key);
				Integer total = ret.get(key);
				if (total == null) {
					ret.put(key, count);
				} else {
					ret.put(key, total + count);
				}
			}
		}
		return ret;
	}

	/**
	 * Each entry becomes one string: the key, then pv= and the total, as in
	 * action=startup`a1=x`a2=`a3=`a4=null`pv=5. The pooled builder is cleared between entries.
	 */
	private static String buildJsonArray(HashMap<String, Integer> data) {
		JSONArray ret = new JSONArray();
		StringBuilder buf = StringBuilderPool.acquire();
		for (Map.Entry<String, Integer> entry : data.entrySet()) {
			buf.append(entry.getKey()).append("pv=").append(entry.getValue());
			ret.put(buf.toString());
			buf.delete(0, buf.length());
		}
		return ret.toString();
	}

	private static void saveLog(int priority, byte[] data) {
		StatRecord log = new StatRecord(0, data, priority,
				System.currentTimeMillis());

		DaoFactory.getDao(StatStore.class).insert(log);
	}

	/**
	 * Builds a list like (5,7,9). Dropping the last character removes the trailing comma, which
	 * relies on the non-empty list that sendLogs checks for first.
	 */
	private static String idList(List<StatRecord> list) {
		StringBuilder ret = new StringBuilder();
		ret.append('(');
		for (StatRecord log : list) {
			ret.append(log.logId);
			ret.append(',');
		}
		ret.deleteCharAt(ret.length() - 1).append(')');
		return ret.toString();
	}
}
