/*
 * Describes the CoinBean entity to ObjectBox: database and entity names, entity id 2, the ten
 * Property objects, which one is the id, how to read the id and which cursor factory to use. Each
 * Property takes the shared __INSTANCE, an ordinal equal to its position in __ALL_PROPERTIES, the
 * property id that getModel() declares, the Java type and the name. CoinBeanCursor reads the
 * property ids and __ID_GETTER from here, and MyObjectBox.builder() registers __INSTANCE.
 */
package com.belnotix.fine.bean.coin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox EntityInfo
*/
public final class CoinBean_ implements EntityInfo<CoinBean> {

    public static final String __DB_NAME = "CoinBean";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "CoinBean";

    public static final Class<CoinBean> __ENTITY_CLASS = CoinBean.class;

    public static final CursorFactory<CoinBean> __CURSOR_FACTORY = new CoinBeanCursor.Factory();

    @Internal
    static final CoinBeanIdGetter __ID_GETTER = new CoinBeanIdGetter();

    /**
     * Must stay above the Property fields: Java initializes static fields in text order and each
     * Property constructor receives this instance.
     */
    public final static CoinBean_ __INSTANCE = new CoinBean_();

    /**
     * Ordinal 0, property id 1; the extra arguments (true and the column name) appear only on cId,
     * the property that __ID_PROPERTY points to.
     */
    public final static Property<CoinBean> cId = new Property<>(__INSTANCE, 0, 1, long.class, "cId", true, "cId");
    public final static Property<CoinBean> otcOpen = new Property<>(__INSTANCE, 1, 2, int.class, "otcOpen");
    public final static Property<CoinBean> depositOpen = new Property<>(__INSTANCE, 2, 3, java.lang.String.class, "depositOpen");
    public final static Property<CoinBean> name = new Property<>(__INSTANCE, 3, 4, java.lang.String.class, "name");
    public final static Property<CoinBean> icon = new Property<>(__INSTANCE, 4, 5, java.lang.String.class, "icon");
    public final static Property<CoinBean> showPrecision = new Property<>(__INSTANCE, 5, 6, int.class, "showPrecision");
    public final static Property<CoinBean> isSelected = new Property<>(__INSTANCE, 6, 7, boolean.class, "isSelected");
    public final static Property<CoinBean> sort = new Property<>(__INSTANCE, 7, 8, int.class, "sort");
    public final static Property<CoinBean> tagType = new Property<>(__INSTANCE, 8, 9, int.class, "tagType");
    public final static Property<CoinBean> tokenBase = new Property<>(__INSTANCE, 9, 10, java.lang.String.class, "tokenBase");

    /**
     * Entries are ordered by ordinal, 0 to 9.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CoinBean>[] __ALL_PROPERTIES = new Property[]{
            cId,
            otcOpen,
            depositOpen,
            name,
            icon,
            showPrecision,
            isSelected,
            sort,
            tagType,
            tokenBase
    };

    public final static Property<CoinBean> __ID_PROPERTY = cId;

    @Override
    public Class<CoinBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<CoinBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CoinBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<CoinBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CoinBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class CoinBeanIdGetter implements io.objectbox.internal.IdGetter<CoinBean> {
        @Override
        public long getId(CoinBean object) {
            // The value CoinBeanCursor passes as the key on put and then overwrites with the
            // stored id.
            return object.getCId();
        }
    }

}
