/*
 * Writes CoinBean objects to the store. put() reads each field through the getters and sends them
 * in two collect calls: the four Strings first, flagged PUT_FLAG_FIRST, then the id with the
 * numeric and boolean fields, flagged PUT_FLAG_COMPLETE. That second call returns the stored id,
 * which is written back to the object. Property ids come from the CoinBean_ constants, and Factory
 * creates a cursor for a given transaction.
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
public final class CoinBeanCursor extends Cursor<CoinBean> {




    private final static CoinBean_.CoinBeanIdGetter ID_GETTER = CoinBean_.__ID_GETTER;

    /**
     * Property ids copied once from CoinBean_; cId has no constant here because its value goes in
     * as the key argument.
     */
    private final static int __ID_otcOpen =  CoinBean_.otcOpen.id;
    private final static int __ID_depositOpen =  CoinBean_.depositOpen.id;
    private final static int __ID_name =  CoinBean_.name.id;
    private final static int __ID_icon =  CoinBean_.icon.id;
    private final static int __ID_showPrecision =  CoinBean_.showPrecision.id;
    private final static int __ID_isSelected =  CoinBean_.isSelected.id;
    private final static int __ID_sort =  CoinBean_.sort.id;
    private final static int __ID_tagType =  CoinBean_.tagType.id;
    private final static int __ID_tokenBase =  CoinBean_.tokenBase.id;



    @Internal
    static final class Factory implements CursorFactory<CoinBean> {
        @Override
        public Cursor<CoinBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CoinBeanCursor(tx, cursor, boxStore);
        }
    }

    @Override
    public final long getId(CoinBean entity) {
        return ID_GETTER.getId(entity);
    }

    public CoinBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CoinBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(CoinBean entity) {
        String depositOpen = entity.getDepositOpen();
        // A null String is passed with id 0, the same (0, null) pair used for the unused slots of
        // the second call.
        int __id6 = depositOpen != null ? __ID_depositOpen : 0;
        String name = entity.getName();
        int __id4 = name != null ? __ID_name : 0;
        String icon = entity.getIcon();
        int __id5 = icon != null ? __ID_icon : 0;
        String tokenBase = entity.getTokenBase();
        int __id10 = tokenBase != null ? __ID_tokenBase : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id6, depositOpen, __id4, name, __id5, icon, __id10, tokenBase);

        // The current cId goes in as the key; the four String slots stay empty because those
        // values went in the first call, and isSelected is sent as 1 or 0.
        long cid = collect313311(cursor, entity.getCId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,//第一部分
                __ID_otcOpen, entity.getOtcOpen(), __ID_showPrecision, entity.getShowPrecision(),
                __ID_sort, entity.getSort(), __ID_tagType, entity.getTagType(),
                __ID_isSelected, entity.isSelected() ? 1 : 0       //第二部分
                , 0, 0, 0, 0.0f, 0 , 0);

        // Writing the id back lets getId(), through ID_GETTER, return it afterwards.
        entity.setCId(cid); //写回分配的id
        return cid;
    }
}
