package cn.alletia.nga.common.managers.status;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device as the SDK sees it; its id is made once and kept in the preferences.
 */
public final class DeviceStatus {
    private final Context context;

    public DeviceStatus(Context context) {
        this.context = context;
    }

    public synchronized String geUtdid() {
        SharedPreferences prefs = context.getSharedPreferences("nmall_share_data", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
