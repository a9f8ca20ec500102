// Stand-in for youth Banner (com.youth.banner, not served): the called members only.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one banner page's image (whatever the banner was given for it) into its view. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
