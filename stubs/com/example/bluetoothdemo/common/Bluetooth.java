/*
 * Stand-in for the Bluetooth module (outside code, a device): there is no radio here; it keeps
 * its state (started, client opened, closed) so that a run can read it.
 */
package com.example.bluetoothdemo.common;

import android.app.Activity;

public final class Bluetooth {
    private static final Bluetooth instance = new Bluetooth();
    private Activity activity;
    private boolean clientOpen = false;

    private Bluetooth() {
    }

    public static Bluetooth getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isStarted() {
        return activity != null;
    }

    public void openClient() {
        clientOpen = activity != null;
    }

    public boolean isClientOpen() {
        return clientOpen;
    }

    public void close() {
        clientOpen = false;
        activity = null;
    }
}
