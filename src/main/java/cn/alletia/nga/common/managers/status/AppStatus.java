package cn.alletia.nga.common.managers.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.alletia.nga.common.util.Logger;

import java.lang.reflect.Method;

/**
 * The app as the SDK sees it, and static helpers for the platform calls that vary by version.
 */
public final class AppStatus {
    private final Context context;

    public AppStatus(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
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

        public static boolean isWifiConnected(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }
}
