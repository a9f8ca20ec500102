/*
 * ObjectBox metadata for the CoinRateK entity: its four properties, which one is the id, how to
 * read an id from an object, and which cursor factory writes it. The getters hand out the static
 * constants declared here, so the box store and the cursor share one description of the entity.
 * The property ids and entity id must agree with the stored model.
 */
package com.belnotix.fine.bean.versionbean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class CoinRateK_ implements EntityInfo<CoinRateK> {

    /**
     * Each Property refers back to this instance. Static fields initialize in textual order, so it
     * must be declared before the properties or they would receive null.
     */
    public static final CoinRateK_ __INSTANCE = new CoinRateK_();

    /**
     * The arguments are ordinal, property id, type and name; the true flag marks cId as the id
     * property.
     */
    public static final Property<CoinRateK> cId = new Property<>(__INSTANCE, 0, 1, long.class, "cId", true, "cId");
    public static final Property<CoinRateK> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");
    public static final Property<CoinRateK> value = new Property<>(__INSTANCE, 2, 3, String.class, "value");
    public static final Property<CoinRateK> lan = new Property<>(__INSTANCE, 3, 4, String.class,
            "lan");

    /**
     * The order follows each property's ordinal, 0 through 3.
     */
    public static final Property<CoinRateK>[] __ALL_PROPERTIES = new Property[]{
            cId,
            key,
            value,
            lan
    };
    public static final Property<CoinRateK> __ID_PROPERTY = cId;

    @io.objectbox.annotation.apihint.Internal
    static final CoinRateKIdGetter __ID_GETTER = new CoinRateKIdGetter();
    public static final io.objectbox.internal.CursorFactory<CoinRateK> __CURSOR_FACTORY = new CoinRateKCursor.Factory();
    @Override
    public Class<CoinRateK> getEntityClass() {
        // Although __ENTITY_CLASS is declared further down, class initialization has finished
        // before any getter runs, so the value is set by then.
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CoinRateK>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CoinRateK> getIdProperty() {
        return __ID_PROPERTY;
    }


    @Override
    public io.objectbox.internal.IdGetter<CoinRateK> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<CoinRateK> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    public final static Class<CoinRateK> __ENTITY_CLASS = CoinRateK.class;

    /**
     * The DB name as it is stored in the ObjectBox model.
     */
    public final static String __DB_NAME = "CoinRateK";

    public final static String __ENTITY_NAME = "CoinRateK";

    /**
     * The ID of this entity as it is stored in the ObjectBox model.
     */
    public final static int __ENTITY_ID = 1;

    @io.objectbox.annotation.apihint.Internal
    static final class CoinRateKIdGetter implements io.objectbox.internal.IdGetter<CoinRateK> {
        @Override
        public long getId(CoinRateK object) {
            // The entity's id is its cId field, which the cursor sets after each put.
            return object.getCId();
        }
    }
}
