package com.belnotix.fine.manager

import android.arch.lifecycle.MutableLiveData
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.versionbean.NewLogoBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * The user's display settings and the exchange's public settings, kept in MMKV.
 */
class PublicInfoManager private constructor() {
    companion object {
        const val COLOR_TYPE = "color_type"
        const val NEW_LOGO = "new_logo"
        const val VERIFY_TYPE = "verify_type"
        const val MARKET = "market"

        val instance: PublicInfoManager by lazy { PublicInfoManager() }

        /** The colour scheme (colorType) last read, for views that follow it. */
        val liveData4Color = MutableLiveData<Int>()

        /** The exchange's logos as last saved from its public information; empty before that. */
        @JvmStatic
        fun getNewLogo(): NewLogoBean =
            MMKV.defaultMMKV().decodeString(NEW_LOGO)?.let { Gson().fromJson(it, NewLogoBean::class.java) } ?: NewLogoBean()

        /** Keeps the exchange's public information as it answers it (common/public_info). */
        fun savePublicInfo(info: JsonObject) {
            MMKV.defaultMMKV().encode(MARKET, info.get(MARKET)?.toString() ?: "")
        }

        /** The markets by quote coin ("USDT"), each with its pairs by name ("BTC/USDT"), as last saved. */
        @JvmStatic
        fun getMarketWithCoinMap(): LinkedHashMap<String, LinkedHashMap<String, CoinMapBean>> =
            MMKV.defaultMMKV().decodeString(MARKET)?.let {
                Gson().fromJson<LinkedHashMap<String, LinkedHashMap<String, CoinMapBean>>>(
                    it, object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, CoinMapBean>>>() {}.type)
            } ?: LinkedHashMap()

        /** The names of the markets, in the exchange's order. */
        @JvmStatic
        fun getVerifyType(): ArrayList<String> = ArrayList(getMarketWithCoinMap().keys)
    }

    /** Rise and fall colours: ColorUtil.GREEN_RISE (0, the default) or RED_RISE (1). */
    val colorType: Int
        get() = MMKV.defaultMMKV().decodeInt(COLOR_TYPE, 0)

    /** The decimals an amount of a coin keeps: its pairs' volume precision, 2 for what no pair trades (USDT, a fiat currency). */
    fun getKlineScale(coin: String): Int = CoinManager2.coinMapList.firstOrNull { it.coinName == coin }?.volume ?: 2

    /** The pair traded: the one last chosen for the trade tab (SymbolManager's trade symbol); empty when no market lists it. */
    val coinMapBean: CoinMapBean
        get() = CoinManager2.getCoinBySymbol(SymbolManager.instance.getTradeSymbol())

    /** How sign-in and code requests are guarded: 2 is the Geetest slider challenge, 0 (the default) none. */
    val verifyType: Int
        get() = MMKV.defaultMMKV().decodeInt(VERIFY_TYPE, 0)
}
