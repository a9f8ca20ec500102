// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** The class behind a type (List for List<String>). */
public final class TypeUtil {
    public static Class<?> rawType(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawType(((ParameterizedType) type).getRawType());
        if (type instanceof GenericArrayType) return Object[].class;
        return Object.class;
    }
}
