/*
 * Adapters report the raw classes they handle; adapt returns null to decline a value.
 */
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Type;

public interface TypeAdapter {
    Object adapt(Object obj, Type type);

    boolean supports(Class<?> cls);
}
