/*
 * Moves an amount of one coin between the spot ("NORMAL") account and the "OTC" account.
 * fromAccount and toAccount hold the two account tags. Swapping them with the arrow, picking a
 * coin through onActivityResult, and onCreate itself each end in showAccounts, which relabels the
 * screen and fetches the free balance of the coin in the source account into available. transfer
 * checks the typed amount against available before calling transferAsset. Success closes the
 * screen; failure shows the server's message.
 */
package com.belnotix.fine.new_version.activity.asset

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.new_version.activity.SelectCoinNewActivity
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * Transfer between the user's accounts: an amount of a coin from the spot account to the OTC account, or
 * back once the arrow swaps them, within the free balance of the one it leaves.
 */
class NewVersionTransferActivity : NewBaseActivity() {
    var transferType = ""
    var symbol = ""
    private var fromAccount = "NORMAL"
    private var toAccount = "OTC"
    /**
     * This is the free balance last fetched for fromAccount and symbol. It is ZERO until the first
     * answer arrives, so any positive amount is refused as too large until then.
     */
    private var available = BigDecimal.ZERO

    companion object {
        const val TRANSFER_TYPE = "transfer_type"
        const val SYMBOL = "symbol"

        /** type: the kind of transfer (TRANSFER_OTC, between the spot and the OTC account); symbol: the coin. */
        fun start(context: Context, type: String, symbol: String = "USDT") {
            context.startActivity(Intent(context, NewVersionTransferActivity::class.java)
                .putExtra(TRANSFER_TYPE, type).putExtra(SYMBOL, symbol))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_version_transfer)
        transferType = intent.getStringExtra(TRANSFER_TYPE) ?: TRANSFER_OTC
        symbol = intent.getStringExtra(SYMBOL) ?: "USDT"
        findViewById<View>(R.id.iv_swap).setOnClickListener {
            // also evaluates toAccount first, then writes fromAccount into toAccount, and the old
            // toAccount becomes fromAccount. So NORMAL→OTC becomes OTC→NORMAL. The balance is then
            // fetched again, since available belonged to the old source account.
            fromAccount = toAccount.also { toAccount = fromAccount }
            showAccounts()
        }
        // The coin picker is opened with "withdraw" and an empty account; its choice comes back
        // through onActivityResult.
        findViewById<View>(R.id.tv_coin).setOnClickListener { SelectCoinNewActivity.enter2(this, "withdraw", "") }
        // toPlainString writes the balance without an exponent, e.g. 12.5 rather than 1.25E+1, so
        // the field parses back to the same value in transfer.
        findViewById<View>(R.id.tv_all).setOnClickListener {
            findViewById<EditText>(R.id.et_amount).setText(available.toPlainString())
        }
        findViewById<CommonlyUsedButton>(R.id.cbtn_transfer).setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                transfer(findViewById<EditText>(R.id.et_amount).text.toString().trim())
            }
        })
        showAccounts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK with data is accepted, whatever the requestCode. If the "selected_coin"
        // extra is missing, the current symbol is kept.
        if (resultCode != Activity.RESULT_OK || data == null) return
        symbol = data.getParcelableExtra<FundCoinInfoNEWbean>("selected_coin")?.coin ?: symbol
        showAccounts()
    }

    /** Names the accounts and the coin, and asks for the free balance of the coin in the account it leaves;
     *  an answer for an account or coin no longer chosen is dropped. */
    private fun showAccounts() {
        // These are copied before the request, so the callback compares the choice made when it
        // asked with the choice current when the answer arrives.
        val account = fromAccount
        val coin = symbol
        findViewById<TextView>(R.id.tv_from).text = accountName(fromAccount)
        findViewById<TextView>(R.id.tv_to).text = accountName(toAccount)
        findViewById<TextView>(R.id.tv_coin).text = symbol
        ApiClient.instance.getAccountBalance(account, coin).bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<AccountInfoNewinfoBean>() {
                override fun onSuccess(data: AccountInfoNewinfoBean?) {
                    if (account != fromAccount || coin != symbol) return
                    // A missing bean or balance counts as 0. The Double passes through its string
                    // form, so 0.1 becomes exactly 0.1 rather than the binary value's long
                    // expansion. stripTrailingZeros then turns 2.50 into 2.5.
                    available = BigDecimal((data?.balance ?: 0.0).toString()).stripTrailingZeros()
                    findViewById<TextView>(R.id.tv_available).text =
                        getString(R.string.transfer_text_available, NumberUtils.format(available.toPlainString()), symbol)
                }
            })
    }

    /**
     * Any tag other than "OTC" is labelled as the spot account.
     */
    private fun accountName(account: String) =
        getString(if (account == "OTC") R.string.transfer_account_otc else R.string.transfer_account_spot)

    private fun transfer(amount: String) {
        // Text that is not a number, such as "" or "1,5", gives null and gets the same tip as a
        // zero or negative amount.
        val value = amount.toBigDecimalOrNull()
        if (value == null || value.signum() <= 0) {
            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.transfer_tip_amount), false)
            return
        }
        // BigDecimal comparison ignores scale, so 2.50 equals 2.5. An amount exactly equal to
        // available is allowed.
        if (value > available) {
            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.withdraw_tip_balance_low), false)
            return
        }
        // The trimmed text the user typed is sent, not the parsed value. For example, "1.50" is
        // sent as "1.50".
        ApiClient.instance.transferAsset(fromAccount, toAccount, symbol, amount).bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.transfer_tip_success), true)
                    finish()
                }

                // super.onFailure runs first, then the server's message is shown. The screen stays
                // open so the user can try again.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }
}
