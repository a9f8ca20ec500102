package com.belnotix.fine.new_version.fragment

import android.arch.lifecycle.MutableLiveData
import android.support.v4.app.Fragment
import com.belnotix.fine.bean.coin.CoinMapBean

/**
 * The spot trade tab.
 */
class CVCTradeFragment : Fragment() {
    companion object {
        /** The pair to trade: the launcher drawer's search posts the one picked there. */
        val liveData4CoinMapBean = MutableLiveData<CoinMapBean>()
    }
}
