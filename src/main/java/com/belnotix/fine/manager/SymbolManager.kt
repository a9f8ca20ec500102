/*
 * Keeps app settings and cached coin data in the private "symbols" SharedPreferences file, reached
 * through one shared instance that is created on first use. Simple flags and values are stored as
 * typed entries, while coin beans, account maps and language lists are written as Gson JSON
 * strings and parsed again on every read. loadSymbols fills per-coin entries keyed by the coin
 * name, and iconUrl, getCoinBTCinfo and getCoinBTCinfoweight read those entries back, so those
 * reads find data only after a save for that name. Writes use apply, so they reach memory at once
 * and disk later.
 */
package com.belnotix.fine.manager

import android.content.Context
import android.content.SharedPreferences

import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.bean.RoseBean
import com.belnotix.fine.bean.fund.AccountInfo
import com.belnotix.fine.bean.fund.AccountInfoNew
import com.belnotix.fine.bean.fund.FundCoinInfoBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.bean.languelst
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class SymbolManager private constructor() {


    companion object {
        const val FUND_COINS = "fund_coins"
        const val COINS_BTCINFO = "coin_btcinfo"
        const val COINS_USDTINFO = "coin_usdtinfo"
        const val CHOOSE_COINS = "choose_coins"
        const val TRADE_SYMBOL = "trade_symbol"

        const val COINS_ETCINFO = "langue"
        const val BUY_OR_SELL = "buy_or_sell"
        const val IS_GUIDE_OPEN = "guideOpen"
        const val IS_FORCE_UPDATE = "is_force_update" //是否强制更新
        const val SHOW_LITTLE_ASSETS = "show_little_assets"
        const val SHOW_GUIDE_VIEW = "show_guide_view"
        const val SHOW_UMENG_VIEW = "show_umeng_view"
        const val OTC_LANGUAGE = "OTC_LANGUAGE"
        const val CONTRACT_LOGING = "contract_loging"
        const val SAVED_COIN = "saved_coin"

        private var mInstance: SymbolManager? = null

        /**
         * Creates the manager on first read and hands back the same object after that.
         */
        val instance: SymbolManager
            get() {
                if (mInstance == null) {
                    mInstance = SymbolManager()
                }
                return mInstance!!
            }
    }

    lateinit var sp: SharedPreferences
    val marketNames = ArrayList<String>()

    init {
        // ChainUpApp.appContext must be set before instance is first read, because the preferences
        // are opened here once and kept for the object's lifetime.
        sp = ChainUpApp.appContext.getSharedPreferences("symbols", Context.MODE_PRIVATE)
    }

    //小额资产隐藏或打开状态
    fun saveAssetState(isHide: Boolean) {
        sp.edit().putBoolean(SHOW_LITTLE_ASSETS, isHide).apply()
    }

    fun getAssetState(): Boolean {
        // Returns false until saveAssetState has stored a value.
        return sp.getBoolean(SHOW_LITTLE_ASSETS, false)
    }

    //保存版本更新状态
    fun saveForceUpdate(buildId: Int) {
        sp.edit().putInt(IS_FORCE_UPDATE, buildId).apply()
    }

    //取出版本信息
    fun getForceUpdate(): Int {
        // Returns 0 until saveForceUpdate has stored a build id.
        return sp.getInt(IS_FORCE_UPDATE, 0)
    }


    fun saveGuideViewStatus(status: Boolean) {
        sp.edit().putBoolean(SHOW_GUIDE_VIEW, status).apply()
    }

    fun getGuideViewStatus(): Boolean {
        // Defaults to true, so the guide counts as shown until saveGuideViewStatus(false) is
        // called.
        return sp.getBoolean(SHOW_GUIDE_VIEW, true)
    }

    fun saveUmengViewStatus(status: Boolean) {
        sp.edit().putBoolean(SHOW_UMENG_VIEW, status).apply()
    }

    fun getUmengViewStatus(): Boolean {
        // Defaults to true, the same way as getGuideViewStatus.
        return sp.getBoolean(SHOW_UMENG_VIEW, true)
    }

    //保存币币交易的TradeSymbol
    fun saveTradeSymbol(symbol: String, orientation: Int = 0) {
        // Symbol and orientation go through one editor, so a single apply writes both together and
        // a reader never sees the new symbol with the old orientation.
        val editor = sp.edit()
        editor.putString(TRADE_SYMBOL, symbol)
        editor.putInt(BUY_OR_SELL, orientation)
        editor.apply()
    }

    fun getTradeSymbol(): String {
        // Falls back to "btcusdt" when no symbol is saved, so the !! cannot fail on a missing key.
        return sp.getString(TRADE_SYMBOL, "btcusdt")!!
    }

    fun getOrientation(): Int {
        return sp.getInt(BUY_OR_SELL, 0)
    }

    /**
     * 保存OTC语言
     */
    fun saveOTCLanguage(string: String) {
        sp.edit().putString(OTC_LANGUAGE, string).apply()
    }

    fun getOTCLanguage():String{
        // Returns "" when no OTC language is saved.
        return sp.getString(OTC_LANGUAGE, "")!!
    }

    fun saveContractLogin(satus: Boolean) {
        sp.edit().putBoolean(CONTRACT_LOGING, satus).apply()
    }

    fun getContractLogin(): Boolean {
        return sp.getBoolean(CONTRACT_LOGING, false)
    }

    fun savecoinbean(roseBean: FundCoinInfoNEWbean) {
        // Writes the same COINS_BTCINFO key as saveBICoinbtcsinfo, so getCoinBTCinfoByName reads
        // whichever of the two ran last.
        sp.edit().putString(COINS_BTCINFO, Gson().toJson(roseBean, FundCoinInfoNEWbean::class.java)).apply()
    }
    //保存自选币种
    fun saveFundCoinsnewcoin(accountInfo: AccountInfoNew) {
        sp.edit().putString(CHOOSE_COINS, Gson().toJson(accountInfo, AccountInfoNew::class.java)).apply()
    }
    //保存资金币种
    fun saveFundCoins(accountInfo: FundCoinInfoNEWbean) {
        sp.edit().putString(FUND_COINS, Gson().toJson(accountInfo, FundCoinInfoNEWbean::class.java)).apply()
    }
    fun saveFundCoinsnew(accountInfo: AccountInfoNew) {
        // Overwrites the CHOOSE_COINS JSON that getFundCoinByName, getCoins and getFundCoinsboin
        // parse.
        sp.edit().putString(CHOOSE_COINS, Gson().toJson(accountInfo, AccountInfoNew::class.java)).apply()
    }

    fun saveBICoinbtcsinfo(roseBean: FundCoinInfoNEWbean) {
        sp.edit().putString(COINS_BTCINFO, Gson().toJson(roseBean, FundCoinInfoNEWbean::class.java)).apply()
    }

    fun saveCoinbtcsinfo(coin: String, roseBean: FundCoinInfoNEWbean) {
        // The coin name itself is the preference key, so saving the same coin again replaces its
        // earlier bean.
        sp.edit().putString(coin, Gson().toJson(roseBean, FundCoinInfoNEWbean::class.java)).apply()
    }

    //保存语言
    fun saveBICoinetcsinfo(roseBean: languelst) {
        sp.edit().putString(COINS_ETCINFO, Gson().toJson(roseBean, languelst::class.java)).apply()
    }

    //保存usdt
    fun saveBICoinusdtsinfo(roseBean: RoseBean) {
        sp.edit().putString(COINS_USDTINFO, Gson().toJson(roseBean, RoseBean::class.java)).apply()
    }

    fun getFundCoins(): ArrayList<FundCoinInfoBean> {
        val result = ArrayList<FundCoinInfoBean>()
        val string = sp.getString(FUND_COINS, "")
        val info = Gson().fromJson<AccountInfo>(string, AccountInfo::class.java)
        // Throws when nothing is stored under FUND_COINS, because Gson returns null for an empty
        // string and info is then dereferenced.
        return ArrayList(info.allCoinMap.values);
    }

    fun getFundCoinByName(coinName: String): ArrayList<FundCoinInfoNEWbean>  {
        val string = sp.getString(CHOOSE_COINS, "")
        val info = Gson().fromJson<AccountInfoNew>(string, AccountInfoNew::class.java)
        // Throws NullPointerException when coinName is not a key of allCoinMap, and also when
        // CHOOSE_COINS was never saved.
        return info.allCoinMap[coinName]!!
    }

    fun getCoins(): ArrayList<ArrayList<FundCoinInfoNEWbean>> {
        val result = ArrayList<ArrayList<FundCoinInfoNEWbean>>()
        val string = sp.getString(CHOOSE_COINS, "")
        val info = Gson().fromJson<AccountInfoNew>(string, AccountInfoNew::class.java)
        // Returns the saved map's values as a list of groups, one inner list per key.
        return ArrayList(info.allCoinMap.values);
    }

    fun getCoinBTCinfo(coin: String): String {
        val string = sp.getString(coin, "")
        // Unlike iconUrl, this fails for a coin with no saved entry, because the null bean is
        // dereferenced.
        val info: String = Gson().fromJson<FundCoinInfoNEWbean>(string, FundCoinInfoNEWbean::class.java).iconUrl
        return info
    }

    /** Keeps the coin the user chose. */
    fun saveCoin(coin: String) {
        sp.edit().putString(SAVED_COIN, coin).apply()
    }

    /** Fetches the fund account's coins and saves each one (saveCoinbtcsinfo), so that iconUrl finds its icon. */
    fun loadSymbols() {
        // The request is subscribed on the IO scheduler, so loadSymbols returns at once and the
        // entries appear later.
        ApiClient.instance.getFundCoinMap().subscribeOn(Schedulers.io())
            .subscribe(object : ResponseObserver<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>>() {
                override fun onSuccess(map: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>?) {
                    // All groups are merged into one list and each bean is saved under its coin
                    // name. With groups [btc, eth] and [eth], the second eth bean is written last
                    // and is the one kept. A null map saves nothing.
                    map?.values?.flatten()?.forEach { saveCoinbtcsinfo(it.coin, it) }
                }
            })
    }

    /** The icon of a coin saved by saveCoinbtcsinfo, "" for a coin not saved. */
    fun iconUrl(coin: String): String =
        Gson().fromJson<FundCoinInfoNEWbean>(sp.getString(coin, ""), FundCoinInfoNEWbean::class.java)?.iconUrl ?: ""

    fun getCoinBTCinfoweight(coin: String): Int {
        val string = sp.getString(coin, "")
        // Fails in the same way as getCoinBTCinfo when the coin has no saved entry.
        val info: Int = Gson().fromJson<FundCoinInfoNEWbean>(string, FundCoinInfoNEWbean::class.java).weight
        return info
    }

    fun getFundCoinsboin(): ArrayList<ArrayList<FundCoinInfoNEWbean>> {
        val result = ArrayList<ArrayList<FundCoinInfoNEWbean>>()
        val string = sp.getString(CHOOSE_COINS, "")
        val info = Gson().fromJson<AccountInfoNew>(string, AccountInfoNew::class.java)
        return ArrayList(info.allCoinMap.values);
    }

    fun getCoinBTCinfoByName(coin: String): FundCoinInfoNEWbean {
        val string = sp.getString(COINS_BTCINFO, "")
        val info= Gson().fromJson<FundCoinInfoNEWbean>(string, FundCoinInfoNEWbean::class.java)
        // The !! throws when nothing was saved under COINS_BTCINFO by savecoinbean or
        // saveBICoinbtcsinfo.
        return info!!
    }

    fun getCoinETCinfoByName(coin: String): String {
        val string = sp.getString(COINS_ETCINFO, "")
        val info = Gson().fromJson<RoseBean>(string, RoseBean::class.java).price
        return info!!
    }

    fun getCoinUSDTinfoByName(coin: String): String {
        val string = sp.getString(COINS_USDTINFO, "")
        val info = Gson().fromJson<RoseBean>(string, RoseBean::class.java).price
        // Reads the RoseBean written by saveBICoinusdtsinfo and returns its price. The !! fails
        // when that price is null.
        return info!!
    }


    fun getLangueByName(): languelst {
        val string = sp.getString(COINS_ETCINFO, "")
        val info = Gson().fromJson<languelst>(string, languelst::class.java)
        // Parses the languelst written by saveBICoinetcsinfo. The !! throws when no language list
        // was saved.
        return info!!
    }



}
