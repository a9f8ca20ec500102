// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** Small helpers of the collector. */
public final class CommonUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The maps as a JSON array of objects. */
    public static JSONArray toJsonArray(List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        return array;
    }
}
