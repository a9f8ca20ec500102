// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

/** A value that writes its own JSON form. */
public abstract class JsonSerializable {
    public abstract Object toJson();
}
