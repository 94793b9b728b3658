/*
 * Holds one stored stat row (id, encrypted payload, priority, creation time, and optionally level
 * and content), plus a helper that writes one typed value into the multi-process
 * "nmall_share_data" preferences file. StatSendThread reads its last-sent time back from that same
 * file. The write goes through EditorCompat, which prefers apply() and otherwise commits.
 */
package cn.alletia.nga.library.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatRecord {
	public int logId;
	public byte[] data;
	public int priority;
	public long time;
	public int level;
	public String content;

	/**
	 * Create a new stat record.
	 * 
	 * @param logId
	 *            record ID
	 * @param data
	 *            encoded stat payload
	 * @param priority
	 *            priority
	 * @param time
	 *            created time
	 */
	public StatRecord(int logId, byte[] data, int priority, long time) {
		this.logId = logId;
		this.data = data;
		this.priority = priority;
		this.time = time;
	}

	/**
	 * Reuses the four-argument constructor, so type ends up in logId.
	 */
	public StatRecord(int type, byte[] data, int priority, long time, int level, String content) {
		this(type, data, priority, time);
		this.content=content;
		this.level=level;
	}
	
	/**
	 * The value's runtime type picks the editor method, and any other type is stored as its
	 * toString() text. A null object matches no branch, reaches toString() and throws
	 * NullPointerException.
	 */
	public static  void putPref(Context context,String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(
				"nmall_share_data", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		EditorCompat.apply(editor);
	}

	static final class EditorCompat {
		/**
		 * Looked up once when the class loads; null means the editor has no apply().
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
			} catch (NoSuchMethodException _e) {
			}
			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor, new Object[0]);
					return;
				}
			} catch (IllegalArgumentException _e) {
			} catch (IllegalAccessException _e) {
			} catch (InvocationTargetException _e) {
			}

			// Fall through to commit to handle the case where apply() is
			// undefined.
			editor.commit();
		}
	}
}
