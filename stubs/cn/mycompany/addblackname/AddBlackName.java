/*
 * Stand-in for the blacklist SDK (cn.mycompany.addblackname, outside code): it keeps the
 * activity it was made with and whether the check ran; there is no list to check here.
 */
package cn.mycompany.addblackname;

import android.app.Activity;

public final class AddBlackName {
    private static Activity activity;
    private static boolean checked = false;

    public AddBlackName(Activity activity) {
        AddBlackName.activity = activity;
    }

    public static void Check() {
        checked = activity != null;
    }

    public static boolean checked() {
        return checked;
    }
}
