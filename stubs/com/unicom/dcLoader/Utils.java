/*
 * Stand-in for the Unicom billing SDK (com.unicom.dcLoader, outside billing code): a command is
 * answered as not bought ({"result":"3"}) on the main looper. Only a test's own call to
 * setNextResultForTest gives another result.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Utils {
    private static final Utils instance = new Utils();
    private final List<String> commands = new ArrayList<>();
    private String nextResult = "3";

    public interface UnipayCommandResultListener {
        void CommandResult(String respond);
    }

    private Utils() {
    }

    public static Utils getInstances() {
        return instance;
    }

    public void setNextResultForTest(String result) {
        nextResult = result;
    }

    /** The commands asked for so far. */
    public List<String> commands() {
        return commands;
    }

    public void customCommand(Context context, String command, final UnipayCommandResultListener listener) {
        commands.add(command);
        final String result = nextResult;
        nextResult = "3";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.CommandResult("{\"result\":\"" + result + "\",\"resultCode\":\"" + result + "\"}");
            }
        });
    }
}
