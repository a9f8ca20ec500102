/*
 * Moves one coin between two accounts, the exchange one (key "bibi") and the OTC one (key "fabi").
 * accounts holds the direction as a pair with the source first. The swap button reverses that pair
 * in place, and both the transfer request and the labels read it by index. Balances are fetched
 * per account on each resume and after each successful transfer. They are kept in balances by
 * account key and drawn by showBalances, which shows whatever has arrived so far.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_otc_transfer.*

/**
 * Moves a coin between the user's exchange account and OTC account: the balance of each, the amount (all of the
 * source's with one tap) and the direction, turned round with one tap.
 */
class OTCTransferActivity : NewBaseActivity() {
    companion object {
        /** From the OTC side (type "otc") the coin comes in from the exchange account, else it goes out to it. */
        fun start(context: Context, coin: String, type: String) {
            context.startActivity(Intent(context, OTCTransferActivity::class.java).putExtra(TRANSFER, coin).putExtra(ISTRANSFER, type))
        }

        private const val EXCHANGE = "bibi"
        private const val OTC = "fabi"
    }

    private var coin = ""
    /** The source account, then the one the coin goes to. */
    private var accounts = arrayOf(EXCHANGE, OTC)
    private val balances = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_transfer)
        setStatusBar()
        coin = intent.getStringExtra(TRANSFER) ?: ""
        // The default order has the exchange account as the source; any type other than "otc", a
        // missing one included, reverses it so the OTC account is the source.
        if (intent.getStringExtra(ISTRANSFER) != "otc") accounts.reverse()
        tv_coin.text = coin
        fragment_otc_transfer_change_account.setOnClickListener {
            accounts.reverse()
            // The typed amount was meant for the old source, so it is cleared when the direction
            // turns.
            fragment_otc_transfer_edittext.setText("")
            showBalances()
        }
        // Fills in the source's balance as last fetched; before any reply arrives there is nothing
        // to put in the field.
        fragment_otc_transfer_all_btn.setOnClickListener { fragment_otc_transfer_edittext.setText(balances[accounts[0]]) }
        fragment_otc_transfer_btn.setOnClickListener {
            val amount = fragment_otc_transfer_edittext.text.toString().trim()
            // A blank amount sends nothing and shows nothing; any other text goes to the server
            // exactly as typed, and the server judges it.
            if (TextUtils.isEmpty(amount)) return@setOnClickListener
            ApiClient.instance.otcTransfer(accounts[0], accounts[1], amount, coin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        fragment_otc_transfer_edittext.setText("")
                        ToastUtils.show(getString(R.string.transfer_tip_success))
                        // Both balances have changed, so both are fetched again.
                        getBalances()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        ToastUtils.show(msg)
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        getBalances()
    }

    private fun getBalances() {
        // Sends one request per account; each reply updates its own entry and redraws, so the two
        // lines fill in whatever order the replies come in.
        for (account in accounts) {
            ApiClient.instance.getAccountBalance(account, coin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<AccountInfoNewinfoBean>() {
                    override fun onSuccess(bean: AccountInfoNewinfoBean?) {
                        if (bean == null) return
                        balances[account] = NumberUtils.subZeroAndDot(bean.balance.toString())
                        showBalances()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        ToastUtils.show(msg)
                    }
                })
        }
    }

    private fun showBalances() {
        fragment_otc_transfer_first_title.text = title(accounts[0])
        // "--" marks a balance that has not been fetched yet; for example, before any reply, with
        // coin BTC the source line reads "-- BTC".
        fragment_otc_transfer_first_content.text = (balances[accounts[0]] ?: "--") + " " + coin
        fragment_otc_transfer_second_title.text = title(accounts[1])
        fragment_otc_transfer_second_content.text = (balances[accounts[1]] ?: "--") + " " + coin
        // The total shown is the source's balance line with the label put in front.
        fragment_otc_transfer_total_normal.text = getString(R.string.otc_all_num) + fragment_otc_transfer_first_content.text
    }

    private fun title(account: String) = getString(if (account == EXCHANGE) R.string.otc_bibi_account else R.string.otc_fabi_account)
}
