// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Type;

/** Strings and characters. */
public final class PrimitiveTypeAdapter implements TypeAdapter {
    @Override
    public Object adapt(Object obj, Type type) {
        if (obj == null) return null;
        Class<?> cls = TypeUtil.rawType(type);
        String text = obj.toString();
        return cls == String.class ? text : (text.isEmpty() ? null : text.charAt(0));
    }

    @Override
    public boolean supports(Class<?> cls) {
        return cls == String.class || cls == char.class || cls == Character.class;
    }
}
