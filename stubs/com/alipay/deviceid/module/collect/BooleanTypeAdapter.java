// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Type;

/** true and false. */
public final class BooleanTypeAdapter implements TypeAdapter {
    @Override
    public Object adapt(Object obj, Type type) {
        return obj == null ? null : Boolean.valueOf(obj.toString());
    }

    @Override
    public boolean supports(Class<?> cls) {
        return cls == boolean.class || cls == Boolean.class;
    }
}
