package com.JalroNex.Common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.JalroNex.DiabloLOL.DiabloLOL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's bridge between Java and its native side: what it tells the game runs on the
 * engine's GL thread.
 */
public final class BLHelper {
    private static final String TAG = "BLHelper";
    /** The picture that the game leaves in the app's files for savePic(). */
    public static final String PICTURE = "screenshot.png";

    /** The text that HANDLER_COPY_CODE puts on the clipboard; the game sets it. */
    public static String copyString = "";

    private static Activity activity;

    private BLHelper() {
    }

    public static void init(Handler gameHandler, Activity gameActivity) {
        activity = gameActivity;
    }

    /** The channel the game is published on: the manifest's EM_CHANNEL. */
    public static String getEmChannel() {
        try {
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("EM_CHANNEL");
        } catch (Exception e) {
            Log.e(TAG, "no channel", e);
            return "";
        }
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void purchaseComplete(final String id, final int type) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameNative.purchaseComplete(id, type);
            }
        });
    }

    public static void closeShieldLayer() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameNative.closeShieldLayer();
            }
        });
    }

    public static void onMonthlyContractPurchased(final boolean purchased) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameNative.onMonthlyContractPurchased(purchased);
            }
        });
    }

    /** Puts the picture that the game left in the app's files into the device's gallery. */
    public static void savePic() {
        File picture = new File(activity.getFilesDir(), PICTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "DiabloLOL_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(picture);
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            out = activity.getContentResolver().openOutputStream(uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            Log.e(TAG, "savePic", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "savePic", e);
            }
        }
    }

    /** Takes the in-game web view's page away. */
    public static void webout() {
        OGWebView webView = DiabloLOL.instance == null ? null : DiabloLOL.instance.mWebView;
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }
    }

    private static void runOnGLThread(Runnable event) {
        ((Cocos2dxActivity) activity).getGLSurfaceView().queueEvent(event);
    }
}
