/*
 * Caches the OTC public setup info in the private SharedPreferences file "OTCsymbols" and serves
 * parts of it. Creating the single instance starts a background request, and on success the whole
 * response is stored as JSON under PUBLIC_OTC_INFO, replacing any earlier copy. Each getter reads
 * that JSON and parses it again with Gson on every call. While nothing is stored, the getters fall
 * back to an empty list, "CNY" or "USDT". Because the fetch is asynchronous, reads made right
 * after first access may still see an older copy or nothing.
 */
package com.belnotix.fine.manager

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.bean.OTCInitInfoBean
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers

/**
 * OTC中usdt-cny等的管理类
 */
class OTCSymbolManager private constructor() {

    var sp: SharedPreferences = ChainUpApp.appContext
        .getSharedPreferences("OTCsymbols", Context.MODE_PRIVATE)

    /**
     * Runs once per instance, so the first access to instance is what triggers the first fetch.
     */
    init {
        getPublicInfo()
    }

    fun getPublicInfo() {
        // Subscribes on the io scheduler and writes from the callback; apply updates the in-memory
        // preferences at once and saves to disk later. Calling this again refreshes the cache.
        ApiClient.instance.getOtcInitInfo()
            .subscribeOn(Schedulers.io())
            .subscribe(object :
                ResponseObserver<OTCInitInfoBean>() {
                override fun onSuccess(otcInitInfoBean: OTCInitInfoBean?) {
                    sp.edit().putString(
                        PUBLIC_OTC_INFO, Gson().toJson(
                            otcInitInfoBean,
                            OTCInitInfoBean::class.java
                        )
                    ).apply()
                }
            })
    }

    fun getPayments(): ArrayList<OTCInitInfoBean.PaymentBean> {
        val publicInfo = sp.getString(PUBLIC_OTC_INFO, "")
        return if (TextUtils.isEmpty(publicInfo)) {
            arrayListOf()
        } else {
            Gson().fromJson(
                publicInfo,
                OTCInitInfoBean::class.java
            ).payments
        }
    }

    fun getPaymentByKey(key: String): OTCInitInfoBean.PaymentBean? {
        // Does a linear scan of the freshly parsed list and returns the first payment whose key
        // equals the argument, or null.
        getPayments().forEach {
            if (key == it.key) {
                return it
            }
        }
        return null
    }

    fun getpaycoin(): ArrayList<OTCInitInfoBean.Paycoins> {
        val publicInfo = sp.getString(PUBLIC_OTC_INFO, "")
        return if (TextUtils.isEmpty(publicInfo)) {
            arrayListOf()
        } else {
            Gson().fromJson(
                publicInfo,
                OTCInitInfoBean::class.java
            ).paycoins
        }
    }

    fun getCity(): ArrayList<OTCInitInfoBean.CountryNumberInfo> {
        val publicInfo = sp.getString(PUBLIC_OTC_INFO, "")
        return if (TextUtils.isEmpty(publicInfo)) {
            arrayListOf()
        } else {
            Gson().fromJson(
                publicInfo,
                OTCInitInfoBean::class.java
            ).countryNumberInfo
        }
    }

    fun getDefaultPaycoin(): String {
        val publicInfo = sp.getString(PUBLIC_OTC_INFO, "")
        return if (TextUtils.isEmpty(publicInfo)) {
            "CNY"
        } else {
            Gson().fromJson(publicInfo, OTCInitInfoBean::class.java)
                .otcDefaultPaycoin
        }
    }

    fun getDefaultDefaultCoin(): String {
        val publicInfo = sp.getString(PUBLIC_OTC_INFO, "")
        return if (TextUtils.isEmpty(publicInfo)) {
            "USDT"
        } else {
            Gson().fromJson(publicInfo, OTCInitInfoBean::class.java)
                .defaultCoin
        }
    }

    companion object {
        private var mInstance: OTCSymbolManager? = null
        /**
         * Created on the first read and reused for every later read.
         */
        val instance: OTCSymbolManager
            get() {
                if (mInstance == null) {
                    mInstance = OTCSymbolManager()
                }
                return mInstance!!;

            }

        const val PUBLIC_OTC_INFO = "public_otc_info"
    }


}
