/*
 * Turns JSON text into Java values. fromJson wraps bracketed text in a JsonArray or JsonObject.
 * convert then asks each registered TypeAdapter in turn, until one supports the target's raw class
 * and also returns a non-null value.
 */
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonConverter {
    static List<TypeAdapter> adapters = new ArrayList();

    static {
        adapters.add(new PrimitiveTypeAdapter());
        adapters.add(new ObjectTypeAdapter());
        adapters.add(new NumberTypeAdapter());
        adapters.add(new BooleanTypeAdapter());
        adapters.add(new MapTypeAdapter());
        adapters.add(new CollectionTypeAdapter());
        adapters.add(new ArrayTypeAdapter());
        adapters.add(new BeanTypeAdapter());
    }

    public static final Object fromJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        String str = json.trim();
        if (str.startsWith("[") && str.endsWith("]")) {
            return convert(new JsonArray(str), type);
        }
        if (str.startsWith("{") && str.endsWith("}")) {
            return convert(new JsonObject(str), type);
        }
        // Text that is neither an array nor an object, such as a bare number, reaches the adapters
        // as a String.
        return convert(str, type);
    }

    public static final <T> T convert(Object json, Type type) {
        T result;
        for (TypeAdapter adapter : adapters) {
            if (adapter.supports(TypeUtil.rawType(type)) && (result = (T) adapter.adapt(json, type)) != null) {
                return result;
            }
        }
        return null;
    }
}
