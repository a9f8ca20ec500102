/*
 * Assembles the ObjectBox store configuration: builder() wraps the model bytes from getModel() in
 * a BoxStoreBuilder and registers the EntityInfo singletons of CoinBean, CoinMapBean and
 * CoinRateK. getModel() declares each entity with its numeric id and long uid, then each property
 * with a type code, id, uid and sometimes flags, and serializes the result. The entity and
 * property ids written here agree with those in CoinBean_ and CoinMapBean_ (entity ids 2 and 3,
 * property ids 1 to 10 and 1 to 18), which the cursor classes use when storing values.
 */
package com.belnotix.fine.bean;

import com.belnotix.fine.bean.coin.CoinBean_;
import com.belnotix.fine.bean.coin.CoinMapBean_;
import com.belnotix.fine.bean.versionbean.CoinRateK_;

import io.objectbox.ModelBuilder;
import io.objectbox.BoxStoreBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model is built before any entity is registered, since the builder is constructed
        // from those bytes; each entity registered below also has a block in getModel().
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(CoinBean_.__INSTANCE);
        builder.entity(CoinMapBean_.__INSTANCE);
        builder.entity(CoinRateK_.__INSTANCE);
        return builder;
    }

    // 属性类型: 1=Bool, 5=Int, 6=Long, 8=Double, 9=String
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity id in use is 3, with the same uid as CoinMapBean below, and not the
        // entity declared last (CoinRateK, id 1).
        modelBuilder.lastEntityId(3, 1694885392960418622L);   //最后一个<Entity>
        // Index id 1 with this uid is the only index in the model, the one on CoinMapBean.market.
        modelBuilder.lastIndexId(1, 3925702844879191390L);    //最后一个@index的Id
        // Id 0 with uid 0: no relations are declared.
        modelBuilder.lastRelationId(0, 0L);            //最后一个@Relation的Id

//        ----------------------------CoinBean
        ModelBuilder.EntityBuilder entity = modelBuilder.entity("CoinBean");
//        实体的id   最后一个属性的Id
        entity.id(2, 6416306563948852868L).lastPropertyId(10, 6648872603153484945L);
//      币ID
        entity.property("cId", 6)
                .id(1, 6794279001052398353L).flags(5);
        // Every Int, Bool and Double property in this model carries flags(4), while String
        // properties carry none, except market with its index.
        entity.property("otcOpen", 5)
                .id(2, 8382165741459401966L).flags(4);
        entity.property("depositOpen", 9)
                .id(3, 1952580287625187415L);
        entity.property("name", 9)
                .id(4, 1466999472084982777L);
//        图标
        entity.property("icon", 9)
                .id(5, 5700805986226885318L);
        entity.property("showPrecision", 5)
                .id(6, 1304010071142477557L).flags(4);
        entity.property("isSelected", 1)
                .id(7, 4717277003487287885L).flags(4);
        entity.property("sort", 5)
                .id(8, 6677592287896331747L).flags(4);
        entity.property("tagType", 5)
                .id(9, 3674456575572575183L).flags(4);
        // Id 10 with this uid is the last property id declared for CoinBean above.
        entity.property("tokenBase", 9)
                .id(10, 6648872603153484945L);//        完结
        entity.entityDone();


//----------------------------CoinMapBean
        ModelBuilder.EntityBuilder entity3 = modelBuilder.entity("CoinMapBean");
        // The last property id is 18, not 17: isShow was given id 18 and is declared between price
        // (9) and name (10), so declaration order does not follow id order.
        entity3.id(3, 1694885392960418622L).lastPropertyId(18, 2827694052976950920L);
        entity3.property("id", 6)
                .id(1, 5143942874496944853L).flags(5);
        // The only indexed property; its indexId pair is the one given to lastIndexId.
        entity3.property("market", 9)
                .id(2, 7230229334781647880L).flags(2048)
                .indexId(1, 3925702844879191390L);
        entity3.property("coinName", 9)
                .id(3, 8612122928699644437L);
        entity3.property("volume", 5)
                .id(4, 8172181645559635752L).flags(4);
        entity3.property("limitVolumeMin", 8)
                .id(5, 2629641241510418580L).flags(4);
        entity3.property("symbol", 9)
                .id(6, 6403849612518114997L);
        entity3.property("depth", 9)
                .id(7, 214677944657573906L);
        entity3.property("marketBuyMin", 8)
                .id(8, 5621176101637426238L).flags(4);
        entity3.property("price", 5)
                .id(9, 8656813633513836162L).flags(4);
        // CoinMapBean_.isShow uses the same id 18, at ordinal 9.
        entity3.property("isShow", 5)
                .id(18, 2827694052976950920L).flags(4);
        entity3.property("name", 9)
                .id(10, 6614934495813581231L);
        entity3.property("marketSellMin", 8)
                .id(11, 5632653459671494873L).flags(4);
        entity3.property("limitPriceMin", 8)
                .id(12, 5889680054321658349L).flags(4);
        entity3.property("isSelected", 1)
                .id(13, 588576409467672807L).flags(4);
        entity3.property("isAdd", 1)
                .id(14, 174491264345525394L).flags(4);
        entity3.property("sort", 5)
                .id(15, 4975300749596737260L).flags(4);
        entity3.property("newcoinFlag", 5)
                .id(16, 3036439693544670409L).flags(4);
        entity3.property("depth_level", 5)
                .id(17, 7417989356932942271L).flags(4);//        完结
        entity3.entityDone();



//        ----------------------------CoinRateK
        ModelBuilder.EntityBuilder entity4 = modelBuilder.entity("CoinRateK");
        // CoinRateK takes entity id 1 although it is declared last; its four properties use ids 1
        // to 4, and lan holds the last one.
        entity4.id(1, 6364281007916282233L).lastPropertyId(4, 9193495229394141220L);
//      Id
        entity4.property("cId", 6)
                .id(1, 8993892408197414129L).flags(5);
//      key
        entity4.property("key", 9)
                .id(2, 6011689269893300110L);
//      value
        entity4.property("value", 9)
                .id(3, 1520792904411812928L);
        entity4.property("lan", 9)
                .id(4, 9193495229394141220L);
//      完结
        entity4.entityDone();


        // Serialized model bytes, consumed by the BoxStoreBuilder constructor in builder().
        return modelBuilder.build();
    }
}
