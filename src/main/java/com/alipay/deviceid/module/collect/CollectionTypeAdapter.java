/*
 * Converts between Java collections and JSON arrays. serialize flattens any Iterable into a list
 * of serialized elements. adapt picks a concrete collection for the declared type and fills it by
 * converting each JSON element to the type's first generic argument through JsonConverter.
 */
package com.alipay.deviceid.module.collect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionTypeAdapter implements Serializer, TypeAdapter {
    @Override // com.alipay.deviceid.module.collect.Serializer
    public final Object serialize(Object obj) {
        List arrayList = new ArrayList();
        for (Object obj2 : (Iterable) obj) {
            arrayList.add(Serializers.serialize(obj2));
        }
        return arrayList;
    }

    @Override // com.alipay.deviceid.module.collect.TypeAdapter
    public final Object adapt(Object obj, Type type) {
        if (!obj.getClass().equals(JsonArray.class)) {
            return null;
        }
        Class<?> rawType = TypeUtil.rawType(type);
        JsonArray jsonArray = (JsonArray) obj;
        Collection<Object> createCollection = createCollection(rawType, type);
        // Only parameterized targets such as List<String> get filled; a raw collection type ends
        // in the exception below.
        if (type instanceof ParameterizedType) {
            Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
            for (int i = 0; i < jsonArray.values.size(); i++) {
                createCollection.add(JsonConverter.convert(jsonArray.get(i), type2));
            }
            return createCollection;
        }
        throw new IllegalArgumentException("Does not support the implement for generics.");
    }

    /**
     * The checks run in a fixed order so an interface maps to a usable implementation: Set or
     * Collection gives HashSet, SortedSet gives TreeSet, and List gives ArrayList. Any other class
     * is created through its no-argument constructor.
     */
    private static Collection<Object> createCollection(Class<?> cls, Type type) {
        // Without this check, AbstractCollection would match the HashSet test below, because
        // HashSet extends it.
        if (cls == AbstractCollection.class) {
            return new ArrayList();
        }
        if (cls.isAssignableFrom(HashSet.class)) {
            return new HashSet();
        }
        if (cls.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet();
        }
        if (cls.isAssignableFrom(TreeSet.class)) {
            return new TreeSet();
        }
        if (cls.isAssignableFrom(ArrayList.class)) {
            return new ArrayList();
        }
        if (!cls.isAssignableFrom(EnumSet.class)) {
            try {
                return (Collection) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("create instane error, class " + cls.getName());
            }
        } else {
            // Only EnumSet itself reaches this branch, because its supertypes also pass the
            // HashSet test. The enum class comes from the generic argument.
            return EnumSet.noneOf((Class) ((type instanceof ParameterizedType) ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class));
        }
    }

    @Override // com.alipay.deviceid.module.collect.TypeAdapter
    public final boolean supports(Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }
}
