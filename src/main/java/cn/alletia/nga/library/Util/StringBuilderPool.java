/*
 * Each thread has its own builder, created with capacity 256 on its first acquire.
 */
package cn.alletia.nga.library.Util;

/**
 * One reusable StringBuilder a thread.
 */
public final class StringBuilderPool {
    private static final ThreadLocal<StringBuilder> builders = new ThreadLocal<StringBuilder>();

    private StringBuilderPool() {
    }

    public static StringBuilder acquire() {
        StringBuilder builder = builders.get();
        if (builder == null) {
            builder = new StringBuilder(256);
            builders.set(builder);
        }
        // Clearing reuses the same buffer, so a caller must finish with the text before acquiring
        // again on the same thread.
        builder.setLength(0);
        return builder;
    }
}
