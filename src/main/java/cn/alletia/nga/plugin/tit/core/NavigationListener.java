package cn.alletia.nga.plugin.tit.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The answers queued for the page, which it takes with gap_poll:.
 */
public final class NavigationListener {
    private final List<String> queue = new ArrayList<String>();

    public synchronized void add(String item) {
        queue.add(item);
    }

    /** What is queued, as a JSON array of texts, oldest first; the queue is then empty. */
    public synchronized String poll() {
        String items = new JSONArray(queue).toString();
        queue.clear();
        return items;
    }
}
