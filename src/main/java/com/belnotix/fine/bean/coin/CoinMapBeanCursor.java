/*
 * Writes CoinMapBean objects to the store by spreading its 18 fields over three collect calls:
 * market, coinName, symbol and depth in the first (PUT_FLAG_FIRST); name, the int fields and
 * limitVolumeMin in the second (no flag); isSelected, isAdd and the other three doubles in the
 * third (PUT_FLAG_COMPLETE), which also carries the key. The id that last call returns is set back
 * on the object. Property ids are cached from CoinMapBean_, and Factory builds a cursor per
 * transaction.
 */
package com.belnotix.fine.bean.coin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor
*/
public final class CoinMapBeanCursor extends Cursor<CoinMapBean> {




    private final static CoinMapBean_.CoinMapBeanIdGetter ID_GETTER = CoinMapBean_.__ID_GETTER;

    /**
     * Cached property ids; the one for isShow resolves to 18, not to its position 9.
     */
    private final static int __ID_market =  CoinMapBean_.market.id;
    private final static int __ID_coinName =  CoinMapBean_.coinName.id;
    private final static int __ID_volume =  CoinMapBean_.volume.id;
    private final static int __ID_limitVolumeMin =  CoinMapBean_.limitVolumeMin.id;
    private final static int __ID_symbol =  CoinMapBean_.symbol.id;
    private final static int __ID_depth =  CoinMapBean_.depth.id;
    private final static int __ID_marketBuyMin =  CoinMapBean_.marketBuyMin.id;
    private final static int __ID_price =  CoinMapBean_.price.id;
    private final static int __ID_isShow =  CoinMapBean_.isShow.id;
    private final static int __ID_name =  CoinMapBean_.name.id;
    private final static int __ID_marketSellMin =  CoinMapBean_.marketSellMin.id;
    private final static int __ID_limitPriceMin =  CoinMapBean_.limitPriceMin.id;
    private final static int __ID_isSelected =  CoinMapBean_.isSelected.id;
    private final static int __ID_isAdd =  CoinMapBean_.isAdd.id;
    private final static int __ID_sort =  CoinMapBean_.sort.id;
    private final static int  __ID_newcoinFlag =  CoinMapBean_.newcoinFlag.id;
    private final static int __ID_depth_level =  CoinMapBean_.depth_level.id;



    @Internal
    static final class Factory implements CursorFactory<CoinMapBean> {
        @Override
        public Cursor<CoinMapBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CoinMapBeanCursor(tx, cursor, boxStore);
        }
    }

    @Override
    public final long getId(CoinMapBean entity) {
        return ID_GETTER.getId(entity);
    }

    public CoinMapBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CoinMapBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(CoinMapBean entity) {
        String market = entity.getMarket();
        // Null Strings are sent with id 0, matching the (0, null) pairs that pad unused slots.
        int __id2 = market != null ? __ID_market : 0;
        String coinName = entity.getCoinName();
        int __id3 = coinName != null ? __ID_coinName : 0;
        String symbol = entity.getSymbol();
        int __id6 = symbol != null ? __ID_symbol : 0;
        String depth = entity.getDepth();
        int __id7 = depth != null ? __ID_depth : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, market, __id3, coinName, __id6, symbol, __id7, depth);

        // name is read only here because it travels in the second call rather than with the other
        // Strings.
        String name = entity.getName();
        int __id10 = name != null ? __ID_name : 0;

        // Middle call with key 0 and flags 0; its return value is not used, and the id is taken
        // from the completing call below.
        collect313311(cursor, 0, 0,
                __id10, name, 0, null, 0, null, 0, null,//第一部分
                __ID_volume, entity.getVolume(), __ID_price, entity.getPrice(),
                __ID_isShow, entity.isShow(), __ID_sort, entity.getSort(), __ID_newcoinFlag, entity.getNewcoinFlag()//第二部分
                , __ID_depth_level, entity.getDepth_level(), 0, 0, __ID_limitVolumeMin, entity.getLimitVolumeMin());

        // The current id goes in as the key; the booleans become 1 or 0, and the three zero pairs
        // fill unused slots.
        long id = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_isSelected, entity.isSelected() ? 1 : 0,
                __ID_isAdd, entity.isAdd() ? 1 : 0,
                0, 0, 0, 0, 0, 0,       //第三部分
                __ID_marketBuyMin, entity.getMarketBuyMin(),
                __ID_marketSellMin, entity.getMarketSellMin(),
                __ID_limitPriceMin, entity.getLimitPriceMin());

        // Writing the id back makes getId() return the stored id afterwards.
        entity.setId(id);
        return id;
    }
}
