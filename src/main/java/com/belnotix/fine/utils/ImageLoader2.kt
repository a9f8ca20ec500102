package com.belnotix.fine.utils

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Image loading on Glide; init sets up Glide's singleton for the application.
 */
object ImageLoader2 {
    @JvmStatic
    fun init(context: Context) {
        // The application context keeps Glide's singleton from holding on to an activity.
        Glide.get(context.applicationContext)
    }
}
