package com.belnotix.fine.utils

import android.text.TextUtils
import android.widget.Toast
import com.belnotix.fine.ChainUpApp

object ToastUtils {
    /** A short toast; an empty message shows nothing. */
    @JvmStatic
    fun show(msg: String?) {
        // Null and "" both show nothing.
        if (!TextUtils.isEmpty(msg)) {
            // The application context lets this be called without an activity.
            Toast.makeText(ChainUpApp.appContext, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
