/*
 * Caches DAOs by class in a static map that the class lock guards.
 */
package cn.alletia.nga.library.db.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One DAO instance a class, made on first use.
 */
public final class DaoFactory {
    private static final Map<Class<?>, Object> daos = new HashMap<Class<?>, Object>();

    private DaoFactory() {
    }

    public static synchronized <T> T getDao(Class<T> clz) {
        Object dao = daos.get(clz);
        if (dao == null) {
            try {
                // Needs a public no-argument constructor; a failure becomes IllegalStateException
                // and nothing is cached, so the next call tries again.
                dao = clz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no DAO " + clz.getName(), e);
            }
            daos.put(clz, dao);
        }
        return clz.cast(dao);
    }
}
