package com.belnotix.fine.manager

import com.belnotix.fine.utils.LanguageUtils

object NetConfig {
    /** The language the exchange answers in, as "zh_CN". */
    @JvmStatic
    val language: String
        get() = LanguageUtils.getLanguage() ?: "en_US"

    /** The user's currency ("CNY"), as the rate table of the app's language names it. */
    @JvmStatic
    fun getCurrency(): String = RateManager.getRateByCoinNameFromMMKV(RateManager.LANG_COIN)

    /** The sign of the user's currency ("$"), as the rate table of the app's language has it. */
    @JvmStatic
    fun getCurrencySymbol(): String = RateManager.getRateByCoinNameFromMMKV(RateManager.CURRENCY_SIGN)
}
