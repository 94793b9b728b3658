package cn.alletia.nga.common.managers.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import cn.alletia.nga.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

/**
 * The app as the SDK sees it, and static helpers for the platform calls that vary by version.
 */
public final class AppStatus {

    public AppStatus(Context context) {
    }

    public static final class AppInfo {

        private AppInfo() {
        }

        /** Calls a public static method whose parameters fit the arguments; null where none does. */
        public static Object invokeStatic(Class<?> clz, String name, Object[] args) {
            return invoke(clz, null, name, args);
        }

        /** Calls a public method of the target whose parameters fit the arguments; null where none does. */
        public static Object invokeInstance(Object target, String name, Object... args) {
            return invoke(target.getClass(), target, name, args);
        }

        /** Calls the method declared with these parameter types; null where it is missing. */
        public static Object invokeDeclared(Class<?> clz, Object target, String name, Class<?>[] types, Object[] args) {
            try {
                Method method = clz.getMethod(name, types);
                return method.invoke(target, args);
            } catch (Exception e) {
                Logger.d(name + " unavailable");
                return null;
            }
        }

        private static Object invoke(Class<?> clz, Object target, String name, Object[] args) {
            for (Method method : clz.getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    try {
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        Logger.d(name + " failed " + e);
                    }
                }
            }
            return null;
        }

        /** The image behind the URL, from the app's cache, where it is fetched once; null on failure. */
        public static WebResourceResponse createWebResource(Context context, String imageUrl) {
            File dir = new File(context.getCacheDir(), "nga_images");
            File file = new File(dir, Integer.toHexString(imageUrl.hashCode()));
            try {
                if (!file.exists()) {
                    dir.mkdirs();
                    File part = new File(dir, file.getName() + ".part");
                    InputStream in = new URL(imageUrl).openStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    part.renameTo(file);
                }
                String mime = URLConnection.guessContentTypeFromName(Uri.parse(imageUrl).getLastPathSegment());
                return new WebResourceResponse(mime == null ? "image/*" : mime, null, new FileInputStream(file));
            } catch (IOException e) {
                Logger.e("image", e.getMessage());
                return null;
            }
        }

        public static boolean isWifiConnected(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }
}
