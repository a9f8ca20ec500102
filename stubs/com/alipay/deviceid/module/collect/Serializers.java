// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Turns any value into its JSON form: plain values stay, collections and arrays become lists, maps and beans maps. */
public final class Serializers {
    public static Object serialize(Object obj) {
        if (obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
            return obj;
        }
        if (obj instanceof JsonSerializable) {
            return ((JsonSerializable) obj).toJson();
        }
        if (obj instanceof Collection) {
            return new CollectionTypeAdapter().serialize(obj);
        }
        if (obj instanceof Object[]) {
            return new ArrayTypeAdapter().serialize(obj);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                map.put(String.valueOf(entry.getKey()), serialize(entry.getValue()));
            }
            return map;
        }
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.setAccessible(true);
                map.put(field.getName(), serialize(field.get(obj)));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }
}
