package com.belnotix.fine.wedegit

import android.content.Context
import com.belnotix.fine.ChainUpApp

/**
 * Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5, which
 * is 5 px.
 */
object DensityUtils {
    /** Pixels for a length in dp (the app's context when none is given). */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * (context ?: ChainUpApp.appContext).resources.displayMetrics.density + 0.5f).toInt()
}
