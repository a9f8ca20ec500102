// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

/** Turns a value of the types it handles into its JSON form (lists, maps, strings, numbers). */
public interface Serializer {
    Object serialize(Object obj);
}
