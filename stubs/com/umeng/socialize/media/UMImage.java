// Stand-in for Umeng share (com.umeng.socialize, not served): the called members only.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a bitmap or a drawable resource. */
public class UMImage {
    private final Object image;

    public UMImage(Context context, Bitmap bitmap) {
        this.image = bitmap;
    }

    public UMImage(Context context, int drawableRes) {
        this.image = drawableRes;
    }
}
