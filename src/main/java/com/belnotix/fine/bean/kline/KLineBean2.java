/*
 * One K-line record read by Gson; the JSON "id" field fills date.
 */
package com.belnotix.fine.bean.kline;

import com.google.gson.annotations.SerializedName;

public class KLineBean2 {
    @SerializedName("id")
    public String date;
    public float open;
    public float close;
    public float vol;
    public float high;
    public float low;
}
