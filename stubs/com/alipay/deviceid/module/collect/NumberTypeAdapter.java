// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/** Numbers, to the number type asked for. */
public final class NumberTypeAdapter implements TypeAdapter {
    @Override
    public Object adapt(Object obj, Type type) {
        if (obj == null) return null;
        BigDecimal value = new BigDecimal(obj.toString());
        Class<?> cls = TypeUtil.rawType(type);
        if (cls == int.class || cls == Integer.class) return value.intValue();
        if (cls == long.class || cls == Long.class) return value.longValue();
        if (cls == short.class || cls == Short.class) return value.shortValue();
        if (cls == byte.class || cls == Byte.class) return value.byteValue();
        if (cls == float.class || cls == Float.class) return value.floatValue();
        if (cls == double.class || cls == Double.class) return value.doubleValue();
        return value;
    }

    @Override
    public boolean supports(Class<?> cls) {
        return Number.class.isAssignableFrom(cls) || (cls.isPrimitive() && cls != boolean.class && cls != char.class && cls != void.class);
    }
}
