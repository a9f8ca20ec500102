/*
 * Converts coin amounts into the user's local currency using exchange-rate tables kept in two
 * places. The full set, keyed by language code and then by coin or setting name, is stored as JSON
 * in MMKV and parsed again on each read. saveData or saveData2DB empties the ObjectBox rate box
 * and copies one language's table into it. getCNYByCoinName and the sign, precision and coin
 * getters query that box, so they return defaults until a table is saved. convertPrice and
 * convertTotal read the MMKV JSON directly, and rise values are formatted as percent text
 * separately.
 */
package com.belnotix.fine.manager

import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.coin.RateBean
import com.belnotix.fine.bean.versionbean.CoinRateK
import com.belnotix.fine.bean.versionbean.CoinRateK_
import com.belnotix.fine.new_version.utils.DecimalUtil
import com.belnotix.fine.new_version.utils.ObjectBox
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.NumberUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import io.objectbox.query.QueryBuilder.StringOrder
import java.math.BigDecimal
import java.util.TreeMap

class RateManager {
    companion object {
        /**
         * Opened on first use, so ObjectBox.boxStore must be ready before any method here touches
         * the box.
         */
        val rateBox by lazy { ObjectBox.boxStore.boxFor(CoinRateK::class.java) }
        /**
         * MMKV key of the JSON holding every language's rate table.
         */
        const val RATE_JSON = "rates_json"
        /**
         * This key and the next two are setting entries stored inside each language table next to
         * the coin rates, and they are copied into the box with them.
         */
        const val LANG_COIN = "lang_coin"
        const val CURRENCY_SIGN = "lang_logo"
        const val COIN_PRECISION = "coin_precision"

        //取第一个带货币符号的汇率表，币种与其符号一致时返回其精度
        fun getFiat4Coin(coin: String): String {
            // Language tables are visited in key order and only the first one holding a currency
            // sign is checked, so if coin differs from that sign the result stays 4.
            var number = "4"
            val rates = getRates()?.values ?: return number
            for (langRates in rates) {
                if (langRates.containsKey(CURRENCY_SIGN)) {
                    if (coin == langRates[CURRENCY_SIGN]) {
                        number = langRates[COIN_PRECISION] ?: "4"
                    }

                    break
                }
            }

            return number
        }

        private fun getRates(): TreeMap<String, TreeMap<String, String>>? {
            var mTreeMap: TreeMap<String, TreeMap<String, String>>? = null
            // Returns null when nothing is stored under the key.
            val json = MMKV.defaultMMKV().decodeString(RATE_JSON)
            if (!TextUtils.isEmpty(json)) {
                val priceBean = Gson().fromJson(json, RateBean::class.java)
                mTreeMap = priceBean.rate
            }
            return mTreeMap
        }

        private fun getRatesByLanguage(): TreeMap<String, String>? {
            val lan = NetConfig.language
            return if (getRates() != null) {
                // Falls back to the en_US table when the current language has none.
                getRates()?.get(lan) ?: getRates()?.get("en_US")
            } else {
                null
            }
        }

        fun getRateByCoinNameFromMMKV(coinName: String): String {
            // A coin missing from the language table yields 0.0, which makes later conversions
            // zero.
            var result = "0.0"
            val languageRates = getRatesByLanguage()
            if (languageRates?.containsKey(coinName) == true) {
                result = languageRates[coinName] ?: "0.0"
            }
            return result
        }

        fun getCNYByCoinMap(coinMapBean: CoinMapBean, param: String): String {
            // Expects a pair name such as BTC/USDT and converts by the part after the slash
            // (USDT); a name without a slash makes coinKey[1] throw.
            val coinKey = coinMapBean.name.split("/")
            return getCNYByCoinName(coinKey[1], param)
        }

        fun getRatesByCoinName(coinName: String): String {
            // Exact, case-sensitive key match in the box, giving 0.0 when the coin was not saved.
            return rateBox.query().equal(CoinRateK_.key, coinName, StringOrder.CASE_SENSITIVE).build().findFirst()?.value
                ?: "0.0"
        }

        fun getRoseTrend(rose: String): Int {
            // Returns -1, 0 or 1 for the percent scaled to two places, e.g. 0.0123 becomes 1.23
            // and gives 1; non-numeric input counts as flat.
            if (!NumberUtils.isNumeric(rose)) return 0
            return NumberUtils.scale(
                BigDecimal(rose).multiply(BigDecimal("100")).toPlainString(), 2
            ).compareTo(BigDecimal("0"))
        }

        fun getRoseText(textView: TextView?, rose: String) {
            if (!NumberUtils.isNumeric(rose)) return
            val roseValue = NumberUtils.scale(
                BigDecimal(rose).multiply(BigDecimal("100")).toPlainString(), 2
            )
            // Only a positive value gets a plus sign, since negatives already carry their minus.
            when (roseValue.compareTo(BigDecimal("0"))) {
                -1 -> textView?.text = roseValue.toPlainString() + "%"
                0 -> textView?.text = roseValue.toPlainString() + "%"
                1 -> textView?.text = "+${roseValue.toPlainString()}" + "%"
            }
        }

        fun getRose(rose: Double): Double {
            if (rose == 0.0) return 0.0
            return if (rose > 0)
                // Shifting half a hundredth toward zero makes the later two-place rounding cut
                // digits instead: 0.01239 gives 1.239 - 0.005 = 1.234, shown as 1.23 rather than
                // 1.24.
                rose * 100 - 0.005 else rose * 100 + 0.005
        }

        fun getRoseText(rose: Double): String {
            // Formats with the default locale, so the decimal separator may be a comma.
            return String.format("%.2f", getRose(rose))
        }

        //通过币种名称获取汇率
        fun getRateRose(coinName: String) {
            getRatesByCoinName(coinName)
        }

        /**
         * coinName:法币币种
         * param:数量
         * isLogo:是否显示logo 默认显示
         * isOnlyResult:是否只返回结果，不包含货币logo
         *
         */
        fun getCNYByCoinName(
            coinName: String,
            param: String?,
            isLogo: Boolean = true,
            isOnlyResult: Boolean = false
        ): String {
            val unit = getCurrencySign()
            val lanorfiat = getCurrencyLang()
            val coinPrecision = getCurrencyPrecision()
            val rate = getRatesByCoinName(coinName)
            // An empty or -- amount gives a -- placeholder in the same layout as a real result.
            return if (!TextUtils.isEmpty(param) && param != "--") {
                // For example, param 2 and rate 7.1 give 14.2, which DecimalUtil then limits to
                // two decimal places.
                val resultCoin = NumberUtils.multiply(param, rate).toString()
                val dispositionString = DecimalUtil.cutValueByPrecision(resultCoin, 2)

                // isOnlyResult wins over isLogo; the decorated forms begin with a space, with the
                // sign leading or the lang_coin name trailing.
                if (isOnlyResult) {
                    dispositionString
                } else {
                    if (isLogo) {
                        " $unit$dispositionString"
                    } else {
                        " $dispositionString$lanorfiat"
                    }
                }
            } else {
                if (isOnlyResult) "--" else if (isLogo) {
                    " $unit--"
                } else {
                    " $lanorfiat--"
                }
            }
        }

        /** A price in a coin (coinName), in the user's currency with its sign, by the saved rate table. */
        fun convertPrice(coinName: String, price: String?): String {
            // Reads the sign and rate from the MMKV JSON rather than the box, defaulting the sign
            // to $.
            val sign = getRatesByLanguage()?.get(CURRENCY_SIGN) ?: "$"
            if (TextUtils.isEmpty(price) || price == "--") return " $sign--"
            val amount = NumberUtils.multiply(price, getRateByCoinNameFromMMKV(coinName)).toPlainString()
            return " $sign${DecimalUtil.cutValueByPrecision(amount, 2)}"
        }

        /** Amounts of several coins (coin to amount) valued together in the user's currency, with its sign. */
        fun convertTotal(amounts: List<Pair<String, String>>): String {
            val sign = getRatesByLanguage()?.get(CURRENCY_SIGN) ?: "$"
            // Each coin's amount times its rate is added starting from zero, so an empty list
            // gives zero and unknown coins add nothing.
            val total = amounts.fold(BigDecimal.ZERO) { sum, (coin, amount) ->
                sum.add(NumberUtils.multiply(amount, getRateByCoinNameFromMMKV(coin)))
            }
            return " $sign${DecimalUtil.cutValueByPrecision(total.toPlainString(), 2)}"
        }

        fun saveData(selectLan: String = NetConfig.language) {
            // The box is emptied first, so if neither the chosen language nor zh_CN exists it
            // stays empty.
            clearData()
            val rate = getRates()?.get(selectLan) ?: getRates()?.get("zh_CN")
            rate?.forEach {
                val key = it.key
                val value = it.value
                // Id 0 lets ObjectBox assign a new id; rows are tagged with selectLan even when
                // zh_CN data was used.
                val coinRate = CoinRateK(0, key, value, selectLan)
                rateBox.put(coinRate)
                LogUtils.d("ZHANGSAN", "走到了这里面$selectLan$key")
            }
        }

        fun saveData2DB(rate: RateBean?, selectLan: String = NetConfig.language) {
            val startTime = System.currentTimeMillis()
            Log.d(LogTag.tag, "=====start:${startTime}==null==")
            Log.d(LogTag.tag, "size = ${rate?.rate?.keys?.size},lan:${selectLan}")
            // Returns before clearing when no table was given, keeping the previous rows.
            if (rate?.rate?.keys == null) return

            clearData()
            // The box is already cleared here, so a missing language leaves it empty; unlike
            // saveData there is no fallback language.
            val mRate = rate.rate[selectLan] ?: return
            mRate.forEach {
                val key = it.key
                val value = it.value
                val coinRate = CoinRateK(0, key, value, selectLan)
                rateBox.put(coinRate)
            }

            Log.d(LogTag.tag, "=====end:${System.currentTimeMillis() - startTime}====")
        }

        fun clearData() {
            // A query with no conditions matches and deletes every row.
            rateBox.query().build().remove()
        }

        fun getALLRates(): ArrayList<CoinRateK> {
            // Copies the stored rows into a new list.
            return ArrayList(rateBox.all)
        }

        fun getCurrencySign(): String {
            // Defaults are $ for the sign, 4 for precision and USDT for the coin when the box
            // lacks the key.
            return rateBox.query().equal(CoinRateK_.key, CURRENCY_SIGN, StringOrder.CASE_SENSITIVE)
                .build().findFirst()?.value ?: "$"
        }

        fun getCurrencyPrecision(): String {
            return rateBox.query().equal(CoinRateK_.key, COIN_PRECISION, StringOrder.CASE_SENSITIVE)
                .build().findFirst()?.value ?: "4"
        }

        fun getCurrencyLang(): String {
            return rateBox.query().equal(CoinRateK_.key, LANG_COIN, StringOrder.CASE_SENSITIVE)
                .build().findFirst()?.value ?: "USDT"
        }
    }
}
