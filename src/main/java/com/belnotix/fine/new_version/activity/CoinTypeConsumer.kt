package com.belnotix.fine.new_version.activity

import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.utils.network.retrofit.ResponseObserver

/**
 * Observes the coins of one account for the coin chooser (SelectCoinNewActivity.getBiCoininfo, which
 * nothing calls); it keeps nothing.
 */
class CoinTypeConsumer : ResponseObserver<ArrayList<AccountInfoNewinfoBean>>() {
    /**
     * Only onSuccess is overridden, and the list it gets is dropped.
     */
    override fun onSuccess(data: ArrayList<AccountInfoNewinfoBean>?) {}
}
