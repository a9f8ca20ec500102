package com.belnotix.fine.bean;

import com.belnotix.fine.bean.coin.CoinBean_;
import com.belnotix.fine.bean.coin.CoinMapBean_;
import com.belnotix.fine.bean.versionbean.CoinRateK_;

import io.objectbox.uf62uf56;
import io.objectbox.uf63ufa1uf53_2;

public class MyObjectBox {

    public static uf63ufa1uf53_2 builder() {
        uf63ufa1uf53_2 builder = new uf63ufa1uf53_2(getModel());
        builder.བཅོམ(CoinBean_.__INSTANCE);
        builder.བཅོམ(CoinMapBean_.__INSTANCE);
        builder.བཅོམ(CoinRateK_.__INSTANCE);
        return builder;
    }

    // 属性类型: 1=Bool, 5=Int, 6=Long, 8=Double, 9=String
    private static byte[] getModel() {
        uf62uf56 modelBuilder = new uf62uf56();
        modelBuilder.བཅོམ(3, 1694885392960418622L);   //最后一个<Entity>
        modelBuilder.ལྡན(1, 3925702844879191390L);    //最后一个@index的Id
        modelBuilder.འདས(0, 0L);            //最后一个@Relation的Id

//        ----------------------------CoinBean
        uf62uf56.uf56uf45uf7cuf58_2 entity = modelBuilder.བཅོམ("CoinBean");
//        实体的id   最后一个属性的Id
        entity.བཅོམ(2, 6416306563948852868L).ལྡན(10, 6648872603153484945L);
//      币ID
        entity.བཅོམ("cId", 6)
                .བཅོམ(1, 6794279001052398353L).ལྡན(5);
        entity.བཅོམ("otcOpen", 5)
                .བཅོམ(2, 8382165741459401966L).ལྡན(4);
        entity.བཅོམ("depositOpen", 9)
                .བཅོམ(3, 1952580287625187415L);
        entity.བཅོམ("name", 9)
                .བཅོམ(4, 1466999472084982777L);
//        图标
        entity.བཅོམ("icon", 9)
                .བཅོམ(5, 5700805986226885318L);
        entity.བཅོམ("showPrecision", 5)
                .བཅོམ(6, 1304010071142477557L).ལྡན(4);
        entity.བཅོམ("isSelected", 1)
                .བཅོམ(7, 4717277003487287885L).ལྡན(4);
        entity.བཅོམ("sort", 5)
                .བཅོམ(8, 6677592287896331747L).ལྡན(4);
        entity.བཅོམ("tagType", 5)
                .བཅོམ(9, 3674456575572575183L).ལྡན(4);
        entity.བཅོམ("tokenBase", 9)
                .བཅོམ(10, 6648872603153484945L);//        完结
        entity.ལྡན();


//----------------------------CoinMapBean
        uf62uf56.uf56uf45uf7cuf58_2 entity3 = modelBuilder.བཅོམ("CoinMapBean");
        entity3.བཅོམ(3, 1694885392960418622L).ལྡན(18, 2827694052976950920L);
        entity3.བཅོམ("id", 6)
                .བཅོམ(1, 5143942874496944853L).ལྡན(5);
        entity3.བཅོམ("market", 9)
                .བཅོམ(2, 7230229334781647880L).ལྡན(2048)
                .ལྡན(1, 3925702844879191390L);
        entity3.བཅོམ("coinName", 9)
                .བཅོམ(3, 8612122928699644437L);
        entity3.བཅོམ("volume", 5)
                .བཅོམ(4, 8172181645559635752L).ལྡན(4);
        entity3.བཅོམ("limitVolumeMin", 8)
                .བཅོམ(5, 2629641241510418580L).ལྡན(4);
        entity3.བཅོམ("symbol", 9)
                .བཅོམ(6, 6403849612518114997L);
        entity3.བཅོམ("depth", 9)
                .བཅོམ(7, 214677944657573906L);
        entity3.བཅོམ("marketBuyMin", 8)
                .བཅོམ(8, 5621176101637426238L).ལྡན(4);
        entity3.བཅོམ("price", 5)
                .བཅོམ(9, 8656813633513836162L).ལྡན(4);
        entity3.བཅོམ("isShow", 5)
                .བཅོམ(18, 2827694052976950920L).ལྡན(4);
        entity3.བཅོམ("name", 9)
                .བཅོམ(10, 6614934495813581231L);
        entity3.བཅོམ("marketSellMin", 8)
                .བཅོམ(11, 5632653459671494873L).ལྡན(4);
        entity3.བཅོམ("limitPriceMin", 8)
                .བཅོམ(12, 5889680054321658349L).ལྡན(4);
        entity3.བཅོམ("isSelected", 1)
                .བཅོམ(13, 588576409467672807L).ལྡན(4);
        entity3.བཅོམ("isAdd", 1)
                .བཅོམ(14, 174491264345525394L).ལྡན(4);
        entity3.བཅོམ("sort", 5)
                .བཅོམ(15, 4975300749596737260L).ལྡན(4);
        entity3.བཅོམ("newcoinFlag", 5)
                .བཅོམ(16, 3036439693544670409L).ལྡན(4);
        entity3.བཅོམ("depth_level", 5)
                .བཅོམ(17, 7417989356932942271L).ལྡན(4);//        完结
        entity3.ལྡན();



//        ----------------------------CoinRateK
        uf62uf56.uf56uf45uf7cuf58_2 entity4 = modelBuilder.བཅོམ("CoinRateK");
        entity4.བཅོམ(1, 6364281007916282233L).ལྡན(4, 9193495229394141220L);
//      Id
        entity4.བཅོམ("cId", 6)
                .བཅོམ(1, 8993892408197414129L).ལྡན(5);
//      key
        entity4.བཅོམ("key", 9)
                .བཅོམ(2, 6011689269893300110L);
//      value
        entity4.བཅོམ("value", 9)
                .བཅོམ(3, 1520792904411812928L);
        entity4.བཅོམ("lan", 9)
                .བཅོམ(4, 9193495229394141220L);
//      完结
        entity4.ལྡན();


        return modelBuilder.བཅོམ();
    }
}
