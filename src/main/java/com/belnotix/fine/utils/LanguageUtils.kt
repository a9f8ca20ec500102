package com.belnotix.fine.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.belnotix.fine.ChainUpApp
import java.util.Locale

/**
 * The app's language as "zh_CN": the chosen one, else the system's.
 */
object LanguageUtils {
    /**
     * The system locale as language_country, e.g. "en_US"; a locale without a country gives "en_".
     */
    @JvmStatic
    fun getLanguage(): String? = LocaleUtil.getLanguage(ChainUpApp.appContext)
        ?: Locale.getDefault().let { it.language + "_" + it.country }

    /**
     * All these checks compare the whole text exactly, so "zh" or "zh_cn" is not Chinese.
     */
    @JvmStatic
    fun isChinese() = getLanguage() == "zh_CN"

    @JvmStatic
    fun isVietnamese() = getLanguage() == "vi_VN"

    @JvmStatic
    fun isKorean() = getLanguage() == "ko_KR"

    @JvmStatic
    fun isMongolian() = getLanguage() == "mn_MN"

    @JvmStatic
    fun isRussian() = getLanguage() == "ru_RU"

    @JvmStatic
    fun isJapanese() = getLanguage() == "ja_JP"

    /** Traditional Chinese of Hong Kong. */
    @JvmStatic
    fun isHongKong() = getLanguage() == "zh_HK"

    /** The device's Android version, "14". */
    @JvmStatic
    fun getSysVersion(): String = Build.VERSION.RELEASE

    /** Opens the dialer on a phone number. */
    @JvmStatic
    fun callPhone(context: Context, phone: String) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))

    /** Traditional Chinese. */
    @JvmStatic
    fun isTraditional() = getLanguage() == "zh_TW"

    @JvmStatic
    fun isEnglishUS() = getLanguage() == "en_US"
}
