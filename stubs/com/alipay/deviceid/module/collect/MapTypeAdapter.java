// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** JSON objects to maps, each value to the map's value type. */
public final class MapTypeAdapter implements TypeAdapter {
    @Override
    public Object adapt(Object obj, Type type) {
        if (!(obj instanceof JsonObject)) return null;
        Type valueType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((JsonObject) obj).values.entrySet()) {
            map.put(entry.getKey(), JsonConverter.convert(entry.getValue(), valueType));
        }
        return map;
    }

    @Override
    public boolean supports(Class<?> cls) {
        return Map.class.isAssignableFrom(cls);
    }
}
