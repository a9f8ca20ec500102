// Stand-in for the Umeng share SDK (not served; a sign-in and share service): accepts its set-up.
package com.umeng.socialize

object PlatformConfig {
    @JvmStatic
    fun setWeixin(appId: String, appSecret: String) {
    }

    @JvmStatic
    fun setWXFileProvider(authority: String) {
    }
}
