/*
 * An ObjectBox cursor for CoinRateK entities. put writes an entity's three string fields and its
 * id through the native collect call, then stores the id it gets back on the entity. getId reads
 * ids through the id getter from the CoinRateK_ metadata. The nested Factory lets the box store
 * build one of these cursors for a transaction.
 */
package com.belnotix.fine.bean.versionbean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CoinRateKCursor extends Cursor<CoinRateK> {
    private static final CoinRateK_.CoinRateKIdGetter ID_GETTER = CoinRateK_.__ID_GETTER;


    /**
     * These property ids come from the CoinRateK_ metadata, so they always match the model.
     */
    private final static int __ID_key = CoinRateK_.key.id;
    private final static int __ID_value = CoinRateK_.value.id;
    private final static int __ID_lan = CoinRateK_.lan.id;

    public CoinRateKCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CoinRateK_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CoinRateK entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection ConstantConditions
     */
    @Override
    public final long put(CoinRateK entity) {
        String key = entity.getKey();
        // A null field passes property id 0, so that slot is left unset and the null string is not
        // written.
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.getValue();
        int __id2 = value != null ? __ID_value : 0;
        String lan = entity.getLan();
        int __id3 = lan != null ? __ID_lan : 0;

        // Passes the current id and the three string slots; the remaining slots are unused zeros
        // and nulls. The returned id is written back, so a new entity with id 0 receives the id it
        // was assigned.
        long __assignedId = collect313311(cursor, entity.getCId(), 3, __id1, key, __id2, value, __id3, lan, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setCId(__assignedId);
        return __assignedId;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class Factory implements CursorFactory<CoinRateK> {
        @Override
        public Cursor<CoinRateK> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CoinRateKCursor(tx, cursor, boxStore);
        }
    }
}
