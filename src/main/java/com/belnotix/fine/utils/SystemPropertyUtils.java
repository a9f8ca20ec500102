/*
 * Calls the hidden android.os.SystemProperties get and set through reflection. Each Method is
 * looked up once, with double-checked locking on a volatile field, and then invoked statically.
 * Any Throwable is printed and swallowed, so set may do nothing and get falls back to def.
 */
package com.belnotix.fine.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    private static volatile Method setMethod;
    private static volatile Method getMethod;

    public static void set(String key, String value) {
        try {
            if (setMethod == null) {
                synchronized (SystemPropertyUtils.class) {
                    if (setMethod == null) {
                        setMethod = Class.forName("android.os.SystemProperties")
                                .getDeclaredMethod("set", String.class, String.class);
                    }
                }
            }
            // The receiver is null because the target method is static.
            setMethod.invoke(null, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String get(String key, String def) {
        String value = def;
        try {
            if (getMethod == null) {
                synchronized (SystemPropertyUtils.class) {
                    if (getMethod == null) {
                        getMethod = Class.forName("android.os.SystemProperties")
                                .getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            // def serves both as the framework's default for an unset key and as the result when
            // reflection fails.
            value = (String) getMethod.invoke(null, key, def);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }
}
