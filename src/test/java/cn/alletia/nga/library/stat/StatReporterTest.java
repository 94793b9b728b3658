/*
 * Tests the stat pipeline from StatReporter through the StatStore table to the sdk.biz.log
 * endpoint of the local AdServer. Each test resets the SdkManager singleton and empties the store,
 * records events, flushes them into rows, then calls sendLogs, whose upload finishes later, so
 * results are polled with waitFor. The tests show that repeated events merge into one row, that
 * nothing is sent before the SDK is initialised, that a failed send keeps its rows, and that rows
 * older than seven days are dropped.
 */
package cn.alletia.nga.library.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;


import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.library.Util.StatRecord;
import cn.alletia.nga.library.db.core.DaoFactory;
import cn.alletia.nga.library.stat2.StatStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {
    private AdServer server;
    private StatReporter reporter;
    private StatStore store;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(AdServer.DEFAULT_PORT);
        // Each test starts with an SDK that is not initialised yet, as an app does.
        Field instance = SdkManager.class.getDeclaredField("instance");
        // The static field is private, so reflection opens it to set it to null before the next
        // getInstance.
        instance.setAccessible(true);
        instance.set(null, null);
        reporter = StatReporter.getInstance();
        store = DaoFactory.getDao(StatStore.class);
        // Every stored timestamp is below Long.MAX_VALUE, so this removes all rows left by earlier
        // tests.
        store.deleteOlderThan(Long.MAX_VALUE);
    }

    /** Leaves no rows for StatSendThread to send during other tests. */
    @After
    public void tearDown() {
        store.deleteOlderThan(Long.MAX_VALUE);
    }

    private void initSdk() {
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "statApp");
    }

    private int logCalls() {
        return server.received("sdk.biz.log").size();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, then asserts once more so a
     * condition that turns true at the very end still passes.
     */
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    @Test
    public void flushedCountsAreSentMergedAndDeletedOnOk() throws Exception {
        initSdk();
        boolean senderRunning = false;
        // Looks for a live thread named StatSendThread among all threads of the VM, since init is
        // expected to start it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            senderRunning |= thread.getName().equals("StatSendThread") && thread.isAlive();
        }
        assertTrue("init starts StatSendThread", senderRunning);
        // Two identical startup events and one custom_event flush into two rows, so repeats merge;
        // the rows carry priorities 2 and 3, though the test ties neither to an event.
        reporter.recordEvent("startup", "x");
        reporter.recordEvent("startup", "x");
        reporter.recordEvent("custom_event", "y");
        reporter.flush();

        List<StatRecord> rows = store.query(null, null);
        assertEquals(2, rows.size());
        List<Integer> priorities = new ArrayList<>();
        for (StatRecord row : rows) {
            priorities.add(row.priority);
        }
        assertTrue(priorities.contains(2) && priorities.contains(3));

        // The count before sending is also the index of the first log call this test causes.
        int before = logCalls();
        reporter.sendLogs(1);
        waitFor("log sent", () -> logCalls() > before);
        JSONObject sent = server.received("sdk.biz.log").get(before);
        assertEquals("statApp", sent.getString("appId"));
        JSONArray logs = sent.getJSONArray("logs");
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            lines.add(logs.getString(i));
        }
        // Each line is backtick-separated key=value pairs; pv counts merged repeats, 2 for the
        // doubled startup event and 1 for custom_event.
        assertTrue(lines.toString(), lines.contains("action=startup`a1=x`a2=`a3=`a4=null`pv=2"));
        assertTrue(lines.toString(), lines.contains("action=custom_event`a1=y`a2=`a3=`a4=null`pv=1"));
        // Rows are deleted after the reply, not within sendLogs, so the test waits for the table
        // to empty.
        waitFor("sent rows deleted", () -> store.query(null, null).isEmpty());
    }

    @Test
    public void nothingIsSentBeforeInitAndAFailedSendKeepsTheRows() throws Exception {
        // The SDK is not initialised yet, so sendLogs must make no log call; the 300 ms sleep
        // gives a sender time to show otherwise, and the row stays.
        reporter.recordEvent("startup", "z");
        reporter.flush();
        int before = logCalls();
        reporter.sendLogs(1);
        Thread.sleep(300);
        assertEquals(before, logCalls());
        assertEquals(1, store.query(null, null).size());

        initSdk();
        // After init, the next /api reply fails with 500; the log call is still recorded, and
        // after a further pause the row is still there.
        server.failNext("/api", 500, "server error");
        reporter.sendLogs(1);
        waitFor("log sent", () -> logCalls() > before);
        Thread.sleep(300);
        assertEquals(1, store.query(null, null).size());
    }

    @Test
    public void recordsOlderThanSevenDaysArePurgedBeforeASend() {
        // 8 days × 24 h × 3600 s × 1000 ms = 691,200,000 ms back, one day past the seven-day
        // cut-off.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        store.insert(new StatRecord(0, new byte[]{1}, 2, eightDaysAgo));
        store.insert(new StatRecord(0, new byte[]{1}, 3, System.currentTimeMillis()));
        // The store is queried right after sendLogs returns, without waiting, and the SDK is not
        // initialised in this test, so the purge happens before and apart from any upload.
        reporter.sendLogs(2);
        List<StatRecord> left = store.query(null, null);
        assertEquals(1, left.size());
        assertEquals(3, left.get(0).priority);
    }
}
