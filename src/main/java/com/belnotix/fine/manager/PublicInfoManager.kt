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
        /**
         * Several keys double as public_info field names: savePublicInfo reads info with the same
         * constant it stores under.
         */
        const val MARKET = "market"
        const val ASSETS_HIDDEN = "assets_hidden"
        const val SKIN_TYPE = "skin_type"
        const val LOCK_INFO = "lockInfo"
        const val FUND_PWD_VISIBLE = "fundPwdVisible"
        const val NICKNAME_CHECK = "nicknameCheck"
        const val CONTRACT = "contract"
        const val CONTRACT_MODE = "contractMode"
        /** The exchange's accounts besides the spot one: OTC, savings (bibao) and contracts. */
        private val ACCOUNTS_OPEN = listOf("otcOpen", "depositOpen", "contractOpen")

        /**
         * lazy is synchronized by default, so there is one instance even across threads.
         */
        val instance: PublicInfoManager by lazy { PublicInfoManager() }

        /** The colour scheme (colorType) last read, for views that follow it. */
        val liveData4Color = MutableLiveData<Int>()

        /** The skin (skinType) last chosen, for views that follow it. */
        val liveDataSkin = MutableLiveData<Int>()

        /** The exchange's logos as last saved from its public information; empty before that. */
        @JvmStatic
        fun getNewLogo(): NewLogoBean =
            MMKV.defaultMMKV().decodeString(NEW_LOGO)?.let { Gson().fromJson(it, NewLogoBean::class.java) } ?: NewLogoBean()

        /** Keeps the exchange's public information as it answers it (common/public_info). */
        fun savePublicInfo(info: JsonObject) {
            // Every key is rewritten on each save: a field absent from info stores "", 0 or false
            // instead of keeping the earlier value. Objects are kept as JSON text and parsed on
            // each read.
            MMKV.defaultMMKV().encode(MARKET, info.get(MARKET)?.toString() ?: "")
            MMKV.defaultMMKV().encode(LOCK_INFO, info.get(LOCK_INFO)?.toString() ?: "")
            // Flags are stored as 1/0 ints, and the getters compare with 1.
            MMKV.defaultMMKV().encode(FUND_PWD_VISIBLE, if (info.get(FUND_PWD_VISIBLE)?.asBoolean == true) 1 else 0)
            MMKV.defaultMMKV().encode(NICKNAME_CHECK, if (info.get(NICKNAME_CHECK)?.asBoolean == true) 1 else 0)
            MMKV.defaultMMKV().encode(CONTRACT, info.get(CONTRACT)?.toString() ?: "")
            MMKV.defaultMMKV().encode(CONTRACT_MODE, info.get(CONTRACT_MODE)?.asInt ?: 0)
            // These three are stored as MMKV booleans, unlike the ints above, and read back with
            // decodeBool.
            ACCOUNTS_OPEN.forEach { MMKV.defaultMMKV().encode(it, info.get(it)?.asBoolean == true) }
        }

        /** Whether the exchange has a funds password (for OTC trading) for the user to set. */
        val isFundPwdVisible: Boolean
            get() = MMKV.defaultMMKV().decodeInt(FUND_PWD_VISIBLE, 0) == 1

        /** Whether setting the funds password asks first for a nickname, the verified real name and the Google check. */
        val isNicknameCheckEnabled: Boolean
            get() = MMKV.defaultMMKV().decodeInt(NICKNAME_CHECK, 0) == 1

        /** Whether the exchange keeps OTC accounts, as last saved. */
        val isOtcOpen: Boolean
            get() = MMKV.defaultMMKV().decodeBool(ACCOUNTS_OPEN[0], false)

        /** Whether the exchange keeps savings (bibao) accounts. */
        val isDepositOpen: Boolean
            get() = MMKV.defaultMMKV().decodeBool(ACCOUNTS_OPEN[1], false)

        /** Whether the exchange keeps contract accounts. */
        val isContractOpen: Boolean
            get() = MMKV.defaultMMKV().decodeBool(ACCOUNTS_OPEN[2], false)

        /** How long withdrawals stay locked after a security setting changes, as last saved. */
        @JvmStatic
        fun getLockInfo(): LockInfo =
            MMKV.defaultMMKV().decodeString(LOCK_INFO)?.takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, LockInfo::class.java) } ?: LockInfo()

        /** The markets by quote coin ("USDT"), each with its pairs by name ("BTC/USDT"), as last saved. */
        @JvmStatic
        fun getMarketWithCoinMap(): LinkedHashMap<String, LinkedHashMap<String, CoinMapBean>> =
            MMKV.defaultMMKV().decodeString(MARKET)?.let {
                // The TypeToken keeps the nested generic types for Gson, and LinkedHashMap keeps
                // the JSON order of the markets and of their pairs.
                Gson().fromJson<LinkedHashMap<String, LinkedHashMap<String, CoinMapBean>>>(
                    it, object : TypeToken<LinkedHashMap<String, LinkedHashMap<String, CoinMapBean>>>() {}.type)
            } ?: LinkedHashMap()

        /** The names of the markets, in the exchange's order. */
        @JvmStatic
        fun getVerifyType(): ArrayList<String> = ArrayList(getMarketWithCoinMap().keys)
    }

    /** The lock after a security change: its hours. */
    class LockInfo {
        /**
         * 0 when no lock info is saved.
         */
        var hour = 0
    }

    /** Rise and fall colours: ColorUtil.GREEN_RISE (0, the default) or RED_RISE (1). */
    var colorType: Int
        get() = MMKV.defaultMMKV().decodeInt(COLOR_TYPE, 0)
        set(value) {
            // Writes MMKV only; liveData4Color is not posted here.
            MMKV.defaultMMKV().encode(COLOR_TYPE, value)
        }

    /** The skin: day (0, the default) or night (1). */
    var skinType: Int
        get() = MMKV.defaultMMKV().decodeInt(SKIN_TYPE, 0)
        set(value) {
            // Writes MMKV only; liveDataSkin is not posted here.
            MMKV.defaultMMKV().encode(SKIN_TYPE, value)
        }

    /** The decimals an amount of a coin keeps: its pairs' volume precision, 2 for what no pair trades (USDT, a fiat currency). */
    fun getKlineScale(coin: String): Int = CoinManager2.coinMapList.firstOrNull { it.coinName == coin }?.volume ?: 2
    /** Whether the asset screens mask the user's balances (the eye icon). */
    var isAssetsHidden: Boolean
        get() = MMKV.defaultMMKV().decodeBool(ASSETS_HIDDEN, false)
        set(value) {
            MMKV.defaultMMKV().encode(ASSETS_HIDDEN, value)
        }

    /** The pair traded: the one last chosen for the trade tab (SymbolManager's trade symbol); empty when no market lists it. */
    val coinMapBean: CoinMapBean
        get() = CoinManager2.getCoinBySymbol(SymbolManager.instance.getTradeSymbol())

    /** How sign-in and code requests are guarded: 2 is the Geetest slider challenge, 0 (the default) none. */
    val verifyType: Int
        get() = MMKV.defaultMMKV().decodeInt(VERIFY_TYPE, 0)
}
