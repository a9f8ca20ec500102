/*
 * Inflates the contract trade page, wires its four buttons to other screens, and on every resume
 * reloads the contract account into the balance and margin fields. Three buttons open their screen
 * only when the login check passes. The contract picker opens without that check. The account
 * request is made only for a signed-in user. Its result may arrive after the view is gone, so the
 * fields are set through safe calls.
 */
package com.belnotix.fine.new_version.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ContractAccountInfoBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.ContractCurrentEntrustActivity
import com.belnotix.fine.treaty.ChangeTreatyActivity
import com.belnotix.fine.treaty.ContractTranferActivity
import com.belnotix.fine.treaty.HistoryTradingActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_contract_trade.*

/**
 * The contract tab's trade page: the signed-in user's contract account (its balance free to use and its margin),
 * and the ways to the transfer, the current orders, the account's bill and the choice of contract.
 */
class ContractTradeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_contract_trade, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_transfer.setOnClickListener {
            // The transfer screen is always opened for BTC.
            if (LoginManager.checkLogin(context, true)) ContractTranferActivity.enter2(context!!, "BTC")
        }
        tv_current_orders.setOnClickListener {
            // The current contract id is passed as a string.
            if (LoginManager.checkLogin(context, true)) ContractCurrentEntrustActivity.enter2(context!!, "${CoinManager.getCurrentContractId()}")
        }
        tv_bill.setOnClickListener {
            if (LoginManager.checkLogin(context, true)) HistoryTradingActivity.enter2(context!!)
        }
        // Unlike the three buttons above, this one opens without a login check.
        tv_change_contract.setOnClickListener { ChangeTreatyActivity.enter2(context!!, CoinManager.getCurrentContractId()) }
    }

    override fun onResume() {
        super.onResume()
        // A signed-out user gets no request, so the fields keep the layout's text.
        if (!LoginManager.checkLogin(context, false)) return
        // This runs on each resume, so coming back from the transfer screen shows the new balance.
        ApiClient.instance.getContractAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<ContractAccountInfoBean>>() {
                override fun onSuccess(accounts: ArrayList<ContractAccountInfoBean>?) {
                    // Only the first account is shown. A null or empty list leaves the fields as
                    // they were.
                    val account = accounts?.firstOrNull() ?: return
                    // For example, balance 12.5 with symbol USDT reads "12.5 USDT". A null symbol
                    // leaves "12.5 " with a trailing space.
                    tv_balance?.text = "${account.canUseBalance} ${account.quoteSymbol ?: ""}"
                    tv_margin?.text = "${account.margin} ${account.quoteSymbol ?: ""}"
                }
            })
    }
}
