/*
 * Holds the reporter and the ids of the records just sent; NetworkClient calls one of its two
 * methods on a pool thread.
 */
package cn.alletia.nga.library.stat;

import cn.alletia.nga.common.net.INetworkCallBack;
import cn.alletia.nga.common.net.dto.IRequest;
import cn.alletia.nga.common.net.dto.IResponse;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.library.thread.TaskExecutor;

import org.json.JSONObject;

/**
 * The answer to a send of stored stats: on the server's OK the sent records are deleted; otherwise
 * they stay for the next send.
 */
final class SendLogsCallback implements INetworkCallBack {
    private final StatReporter reporter;
    private final String logIds;

    SendLogsCallback(StatReporter reporter, String logIds) {
        this.reporter = reporter;
        this.logIds = logIds;
    }

    @Override
    public void onResponse(IRequest request, IResponse response) {
        try {
            String content = response.getStringContent();
            // Success needs status 200 and a JSON body whose code is 0; a missing code reads as
            // -1, so a 200 without a code keeps the records.
            if (response.getStatusCode() == 200 && content != null && new JSONObject(content).optInt("code", -1) == 0) {
                // Deletion runs as its own task rather than on the network thread.
                TaskExecutor.executeTask(new DeleteStatTask(reporter, logIds));
            } else {
                Logger.e("Stat# send failed", response.getStatusCode() + " " + content);
            }
        } catch (Exception e) {
            Logger.e("Stat# bad answer", e.getMessage());
        }
    }

    @Override
    public void onException(Exception e) {
        Logger.e("Stat# send failed", e.getMessage());
    }
}
