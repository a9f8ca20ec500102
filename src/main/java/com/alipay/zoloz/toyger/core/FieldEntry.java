/*
 * Plain string record for one attribute, as held in FaceFrame attribute lists.
 */
package com.alipay.zoloz.toyger.core;

public class FieldEntry {
    public String key;
    public String type;
    public String value;
    public String extra;
}
