// Stand-in for the Sobot SDK's ResUtils (com.sobot.chat, not served): the called members only.
package com.sobot.chat.utils

import android.content.Context

object ResUtils {
    /** The id of the app's resource of this type ("layout", "style", "id"...) and name; 0 when there is none. */
    @JvmStatic
    fun getResId(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
