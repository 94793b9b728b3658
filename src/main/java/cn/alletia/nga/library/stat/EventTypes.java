/*
 * Maps known event names to priority 2. StatReporter.flush uses only membership, so a listed name
 * goes into the priority-2 batch and any other name into priority 3.
 */
package cn.alletia.nga.library.stat;

import java.util.HashMap;
import java.util.Map;

final class EventTypes {

	private static final Map<String, Integer> EVENT_PRIORITIES;

	static {
		EVENT_PRIORITIES = new HashMap<String, Integer>();
		EVENT_PRIORITIES.put("startup", 2);
		EVENT_PRIORITIES.put("err_uuid", 2);
		EVENT_PRIORITIES.put("activate", 2);
		EVENT_PRIORITIES.put("msg_request", 2);
		EVENT_PRIORITIES.put("btn_down", 2);
		EVENT_PRIORITIES.put("btn_delete", 2);
		EVENT_PRIORITIES.put("downsuccess", 2);
		EVENT_PRIORITIES.put("downloadfailed", 2);
		EVENT_PRIORITIES.put("breakdown", 2);
		EVENT_PRIORITIES.put("jnibreakdown", 2);
		EVENT_PRIORITIES.put("btn_play", 2);
		EVENT_PRIORITIES.put("detail_game", 2);
		EVENT_PRIORITIES.put("ipc_conn", 2);
	}

	/**
	 * Lookup is exact and case-sensitive; a null name returns false because HashMap accepts null
	 * keys.
	 */
	public static boolean isKnownEvent(String eventName) {
		Integer p = EVENT_PRIORITIES.get(eventName);
		return p != null;
	}
}
