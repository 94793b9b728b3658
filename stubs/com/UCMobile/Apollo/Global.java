/*
 * Stand-in for the video player library com.UCMobile.Apollo (outside code, and a renderer), with
 * just what the ad SDK calls: where the player's native library lies.
 */
package com.UCMobile.Apollo;

public final class Global {
    public static String gApolloSoPath;

    private Global() {
    }
}
