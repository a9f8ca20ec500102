package com.belnotix.fine.manager

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.belnotix.fine.bean.coin.RateBean
import com.belnotix.fine.new_version.utils.ObjectBox
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import io.reactivex.schedulers.Schedulers

/**
 * Background service that the app starts once per process (ChainUpApp.enter2Service): it fetches the
 * exchange's rate tables into MMKV (RateManager.RATE_JSON, what prices are shown in the user's currency
 * by) and, where the box store is open, into RateManager's box.
 */
class RatesService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on the io scheduler; with no observeOn, onSuccess and its writes run there too.
        ApiClient.instance.getRates().subscribeOn(Schedulers.io()).subscribe(object : ResponseObserver<RateBean>() {
            override fun onSuccess(data: RateBean?) {
                // A null answer leaves the last saved table in place.
                if (data == null) return
                MMKV.defaultMMKV().encode(RateManager.RATE_JSON, Gson().toJson(data))
                // The MMKV copy is always written; the box copy only while the store is open.
                if (ObjectBox.isOpen) RateManager.saveData2DB(data)
            }
        })
        // Not restarted after the process is killed.
        return START_NOT_STICKY
    }
}
