/*
 * Reads the whole asset once, in the constructor, into a JSON object that is never changed
 * afterwards. Overrides are kept in a map keyed by placement id and then by setting key.
 * getForPlacement checks the overrides first, while getString and getArray read only the asset.
 */
package cn.alletia.nga.common.managers.setting;

import android.content.Context;

import cn.alletia.nga.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's settings, read from the asset nga_settings.json; values set for a placement win over
 * them for that placement.
 */
public final class SettingManager {
    private static final String SETTINGS_ASSET = "nga_settings.json";

    private final JSONObject settings;
    private final Map<String, Map<String, Object>> placementSettings = new HashMap<String, Map<String, Object>>();

    /**
     * Any failure here, such as a missing asset or malformed JSON, leaves the settings empty, so
     * every getter then returns null.
     */
    public SettingManager(Context context) {
        JSONObject loaded = new JSONObject();
        try {
            InputStream in = context.getAssets().open(SETTINGS_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns -1.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            loaded = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e("settings", String.valueOf(e));
        }
        this.settings = loaded;
    }

    public String getString(String key) {
        // isNull is true both for a missing key and for a JSON null, so both give null; other
        // values come back as text, for example the number 15000 becomes "15000".
        return settings.isNull(key) ? null : settings.optString(key);
    }

    public JSONArray getArray(String key) {
        return settings.optJSONArray(key);
    }

    public synchronized Object getForPlacement(String key, String placementId) {
        Map<String, Object> values = placementSettings.get(placementId);
        // After setDevCodeSetting("k", 5, "p1"), asking for "k" with "p1" gives 5, and with "p2"
        // gives the asset's value; an override stored as null still wins, because containsKey is
        // true.
        if (values != null && values.containsKey(key)) {
            return values.get(key);
        }
        return settings.opt(key);
    }

    public synchronized void setDevCodeSetting(String key, Object value, String placementId) {
        Map<String, Object> values = placementSettings.get(placementId);
        // The inner map is created on a placement's first override; a later value for the same key
        // replaces the earlier one.
        if (values == null) {
            values = new HashMap<String, Object>();
            placementSettings.put(placementId, values);
        }
        values.put(key, value);
    }
}
