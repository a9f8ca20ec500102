// Stand-in for the crash-report call made through the Sobot SDK (not served; a reporting service):
// accepts its set-up and reports nothing.
package com.sobot.chat

import android.content.Context

object CrashReport {
    @JvmStatic
    fun initCrashReport(context: Context, appId: String, userId: String) {
    }
}
