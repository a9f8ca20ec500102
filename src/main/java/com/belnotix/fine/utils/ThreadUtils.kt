package com.belnotix.fine.utils

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper

/**
 * The application context and the main thread's handler, set once by init.
 */
object ThreadUtils {
    /**
     * Calling getResources before init throws, since the context is lateinit.
     */
    private lateinit var context: Context
    /**
     * Created on first use and always bound to the main looper, whatever thread posts.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(context: Context) {
        // Only the application context is kept, so no activity is held.
        this.context = context.applicationContext
    }

    /** The application's resources. */
    @JvmStatic
    fun getResources(): Resources = context.resources

    /** Runs the task on the main thread after the delay in milliseconds. */
    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }
}
