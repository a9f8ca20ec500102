// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/** JSON objects to beans, field by field. */
public final class BeanTypeAdapter implements TypeAdapter {
    @Override
    public Object adapt(Object obj, Type type) {
        if (!(obj instanceof JsonObject)) return null;
        try {
            Object bean = TypeUtil.rawType(type).newInstance();
            for (Field field : bean.getClass().getDeclaredFields()) {
                Object value = ((JsonObject) obj).get(field.getName());
                if (value == null || Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                field.set(bean, JsonConverter.convert(value, field.getGenericType()));
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean supports(Class<?> cls) {
        return true;
    }
}
