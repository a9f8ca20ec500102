/*
 * Answers connectivity questions from the active network reported by ConnectivityManager, which is
 * fetched anew on every call. With no active network the info is null, and each check yields false
 * or an empty type string.
 */
package com.belnotix.fine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Needs both an active network and one that reports itself available.
        return info != null && info.isAvailable();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info != null) {
            int type = info.getType();
            return type == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info != null) {
            int type = info.getType();
            return type == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static String getNetworkType(Context context) {
        if (isMobile(context)) {
            // Mobile is tested before wifi, so any cellular connection is reported as "4G"
            // whatever its generation.
            return "4G";
        }
        if (isWifi(context)) {
            return "wifi";
        }
        return "";
    }
}
