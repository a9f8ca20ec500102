/*
 * Carries an id, a data string and a business-data map, with a toString that hides the data
 * content.
 */
package com.aliyun.aliyunface.network.zim;

import java.util.Map;

import com.aliyun.aliyunface.utils.MapFormatter;

public class ZimValidateRequest{
    public String zimId;
    public String data;
    public Map<String, String> bizData;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ZimValidateRequest{");
        stringBuilder.append("zimId='").append(zimId).append('\'');
        // Only the length of the data is shown, so a 5000-character string prints as
        // data='[length=5000]'. A null value prints as data='null'.
        stringBuilder.append(", data='").append(data == null ? "null" : "[length=" + data.length() + "]").append('\'');
        // The map is rendered through MapFormatter.format rather than the map's own toString.
        stringBuilder.append(", bizData='").append(MapFormatter.format(bizData)).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
