package com.belnotix.fine.utils

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Which screen is in front: the base activities report their resume and pause here.
 */
object ActivityStateUtils {
    private var appContext: Context? = null
    /**
     * Weak, so a screen that is gone can be collected even if its pause never came.
     */
    private var current: WeakReference<Activity>? = null

    @JvmStatic
    fun init(context: Context): ActivityStateUtils {
        appContext = context.applicationContext
        return this
    }

    /** The resumed activity, or null while none is in front. */
    @JvmStatic
    val currentActivity: Activity?
        get() = current?.get()

    @JvmStatic
    fun onResume(activity: Activity) {
        // The last resumed activity wins.
        current = WeakReference(activity)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        // Only the activity in front clears it. An older screen's late pause, after a new one has
        // resumed, leaves the new one in place.
        if (current?.get() === activity) current = null
    }

    /** An activity that is gone or going: null, finishing or destroyed. */
    @JvmStatic
    fun isInvalid(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
