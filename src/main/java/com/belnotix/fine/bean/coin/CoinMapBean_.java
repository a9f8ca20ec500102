/*
 * Describes the CoinMapBean entity to ObjectBox: names, entity id 3, the 18 Property objects, the
 * id property, the id getter and the cursor factory. Each Property takes __INSTANCE, an ordinal
 * equal to its position in __ALL_PROPERTIES, the property id used in getModel(), the Java type and
 * the name. Ordinals 0 to 8 map to ids 1 to 9, isShow sits at ordinal 9 with id 18, and ordinals
 * 10 to 17 equal their ids. CoinMapBeanCursor reads the ids and __ID_GETTER from here.
 */
package com.belnotix.fine.bean.coin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox EntityInfo
*/
public final class CoinMapBean_ implements EntityInfo<CoinMapBean> {

    public static final String __DB_NAME = "CoinMapBean";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "CoinMapBean";

    public static final Class<CoinMapBean> __ENTITY_CLASS = CoinMapBean.class;

    public static final CursorFactory<CoinMapBean> __CURSOR_FACTORY = new CoinMapBeanCursor.Factory();

    @Internal
    static final CoinMapBeanIdGetter __ID_GETTER = new CoinMapBeanIdGetter();

    /**
     * Declared before the properties because Java runs static initializers in text order and every
     * Property constructor takes this instance.
     */
    public final static CoinMapBean_ __INSTANCE = new CoinMapBean_();

    /**
     * Only id carries the extra true and column-name arguments, and it is the one __ID_PROPERTY
     * names.
     */
    public final static Property<CoinMapBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The property given index id 1 in getModel().
     */
    public final static Property<CoinMapBean> market = new Property<>(__INSTANCE, 1, 2, java.lang.String.class, "market");
    public final static Property<CoinMapBean> coinName = new Property<>(__INSTANCE, 2, 3, java.lang.String.class, "coinName");
    public final static Property<CoinMapBean> volume = new Property<>(__INSTANCE, 3, 4, int.class, "volume");
    /**
     * Java double here matches type code 8 in getModel(); every property's Java type lines up with
     * its type code there in the same way.
     */
    public final static Property<CoinMapBean> limitVolumeMin = new Property<>(__INSTANCE, 4, 5, double.class, "limitVolumeMin");
    public final static Property<CoinMapBean> symbol = new Property<>(__INSTANCE, 5, 6, java.lang.String.class, "symbol");
    public final static Property<CoinMapBean> depth = new Property<>(__INSTANCE, 6, 7, java.lang.String.class, "depth");
    public final static Property<CoinMapBean> marketBuyMin = new Property<>(__INSTANCE, 7, 8, double.class, "marketBuyMin");
    public final static Property<CoinMapBean> price = new Property<>(__INSTANCE, 8, 9, int.class, "price");
    /**
     * Ordinal 9 but property id 18; the id matches the 18 declared in getModel(), which is also
     * CoinMapBean's lastPropertyId there.
     */
    public final static Property<CoinMapBean> isShow = new Property<>(__INSTANCE, 9, 18, int.class, "isShow");
    public final static Property<CoinMapBean> name = new Property<>(__INSTANCE, 10, 10, java.lang.String.class, "name");
    public final static Property<CoinMapBean> marketSellMin = new Property<>(__INSTANCE, 11, 11, double.class, "marketSellMin");
    public final static Property<CoinMapBean> limitPriceMin = new Property<>(__INSTANCE, 12, 12, double.class, "limitPriceMin");
    public final static Property<CoinMapBean> isSelected = new Property<>(__INSTANCE, 13, 13, boolean.class, "isSelected");
    public final static Property<CoinMapBean> isAdd = new Property<>(__INSTANCE, 14, 14, boolean.class, "isAdd");
    public final static Property<CoinMapBean> sort = new Property<>(__INSTANCE, 15, 15, int.class, "sort");
    public final static Property<CoinMapBean> newcoinFlag= new Property<>(__INSTANCE, 16, 16, int.class, "newcoinFlag");
    public final static Property<CoinMapBean> depth_level = new Property<>(__INSTANCE, 17, 17, int.class, "depth_level");

    /**
     * Order follows ordinals 0 to 17, so isShow is the tenth entry.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CoinMapBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            market,
            coinName,
            volume,
            limitVolumeMin,
            symbol,
            depth,
            marketBuyMin,
            price,
            isShow,
            name,
            marketSellMin,
            limitPriceMin,
            isSelected,
            isAdd,
            sort,
            newcoinFlag,
            depth_level
    };

    public final static Property<CoinMapBean> __ID_PROPERTY = id;

    @Override
    public Class<CoinMapBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<CoinMapBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CoinMapBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<CoinMapBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CoinMapBean> getCursorFactory() {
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
    static final class CoinMapBeanIdGetter implements io.objectbox.internal.IdGetter<CoinMapBean> {
        @Override
        public long getId(CoinMapBean object) {
            // The same id CoinMapBeanCursor sends as the key and then replaces with the stored id.
            return object.getId();
        }
    }

}
