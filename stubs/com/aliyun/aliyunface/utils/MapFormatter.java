// Stand-in for the Aliyun face-verification SDK (not served): the called members only.
package com.aliyun.aliyunface.utils;

import java.util.Map;

/** A map as text for logs. */
public class MapFormatter {
    public static String format(Map<String, String> map) {
        return String.valueOf(map);
    }
}
