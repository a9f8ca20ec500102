/*
 * Converts between Java object arrays and JSON arrays. serialize turns each element into a list of
 * serialized values, and adapt builds a typed array from a JsonArray by converting every element
 * through JsonConverter.
 */
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayTypeAdapter implements Serializer, TypeAdapter {
    @Override // com.alipay.deviceid.module.collect.Serializer
    public final Object serialize(Object obj) {
        Object[] objArr = (Object[]) obj;
        List arrayList = new ArrayList();
        for (Object obj2 : objArr) {
            arrayList.add(Serializers.serialize(obj2));
        }
        return arrayList;
    }

    @Override // com.alipay.deviceid.module.collect.TypeAdapter
    public final Object adapt(Object obj, Type type) {
        // Returning null lets JsonConverter move on to its next adapter when the input is not a
        // JSON array.
        if (!obj.getClass().equals(JsonArray.class)) {
            return null;
        }
        JsonArray jsonArray = (JsonArray) obj;
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        }
        // For String[] and a JSON array of two values, this yields String, so a String[2] is made
        // and each slot is filled by converting with String.class.
        Class<?> componentType = ((Class) type).getComponentType();
        int size = jsonArray.values.size();
        Object newInstance = Array.newInstance(componentType, size);
        for (int i = 0; i < size; i++) {
            Array.set(newInstance, i, JsonConverter.convert(jsonArray.get(i), componentType));
        }
        return newInstance;
    }

    @Override // com.alipay.deviceid.module.collect.TypeAdapter
    public final boolean supports(Class<?> cls) {
        return cls.isArray();
    }
}
