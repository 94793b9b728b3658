/*
 * Stand-in for the Bluetooth module's result codes (outside code, a device).
 */
package com.example.bluetoothdemo.common;

public final class RequestResult {
    /** The result code of the device list when the player chose a device. */
    public static final int RESULT_SELECTED_DRIVICE = 1001;

    private RequestResult() {
    }
}
