/*
 * Stores a LikeBean in a private SharedPreferences file as a string under the "likebean" key. The
 * injected Converter.Factory turns the bean into that string on write. Reads return the raw stored
 * string and do not convert it back.
 */
package com.belnotix.fine.bean.coin;

import android.content.Context;
import android.content.SharedPreferences;

import com.baoyz.treasure.Converter;

public class LikeEntity__Treasure implements LikeEntity {

    private SharedPreferences mPreferences, mConfigPreferences;
    private Converter.Factory mConverterFactory;

    public LikeEntity__Treasure(Context context, Converter.Factory converterFactory) {
        mPreferences = context.getSharedPreferences("likeentity",
                Context.MODE_PRIVATE);
        mConverterFactory = converterFactory;
    }

    /**
     * Each flavor gets its own file: a productFlavor of "pro" gives the file "likeentity_pro", so
     * flavors never see each other's data.
     */
    public LikeEntity__Treasure(Context context, Converter.Factory converterFactory, String productFlavor) {
        mConverterFactory = converterFactory;
        mPreferences = context.getSharedPreferences("likeentity_" + productFlavor,
                Context.MODE_PRIVATE);
    }

    @Override
    public String getLikeBean() {
        // Returns null until setLikeBean has stored a value at least once.
        return mPreferences.getString("likebean", null);
    }

    @Override
    public void setLikeBean(LikeBean source) {
        // The factory is needed only on write, so a null factory fails here before anything is
        // written.
        if (mConverterFactory == null) {
            throw new NullPointerException("You need set ConverterFactory Object. :D");
        }
        String data = (String) mConverterFactory.fromType(LikeBean.class).convert(source);
        mPreferences.edit().putString("likebean", data).apply();
    }

}
