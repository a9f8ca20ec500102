/*
 * Prepares a withdrawal of one coin from the spot account; nothing is sent to the exchange from
 * this screen. onCreate reads the coin's FundCoinInfoNEWbean from the Intent and shows its name
 * and fee. onResume fetches the "NORMAL" account's free balance of that coin into available each
 * time the screen returns to the front. Tapping the address opens WithdrawAddressnewActivity for a
 * result, and the AddressnewBean it returns is kept in address. withdraw checks the address, the
 * amount, and the amount plus fee against available, then hands everything to
 * ConfirmWithdrawActivity.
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
import com.belnotix.fine.bean.address.AddressnewBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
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
 * Withdrawal of a coin from the spot account: the address picked among the saved ones, the amount and the
 * coin's fee, both taken from the free balance and checked against it; then confirmed with the funds
 * password (ConfirmWithdrawActivity).
 */
class NewVersionWithdrawNewActivity : NewBaseActivity() {
    var bean = FundCoinInfoNEWbean()
    var address: AddressnewBean? = null
    private var available = BigDecimal.ZERO

    companion object {
        const val COIN_BEAN = "coin_bean"

        fun enter(context: Context, bean: FundCoinInfoNEWbean) {
            context.startActivity(Intent(context, NewVersionWithdrawNewActivity::class.java).putExtra(COIN_BEAN, bean))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_new)
        // If the extra is missing, the empty default bean created with the field is kept.
        bean = intent.getParcelableExtra(COIN_BEAN) ?: bean
        findViewById<TextView>(R.id.tv_coin).text = bean.coin
        findViewById<TextView>(R.id.tv_fee).text = "${bean.withdrawFee} ${bean.coin}"
        findViewById<View>(R.id.tv_address).setOnClickListener { WithdrawAddressnewActivity.enter4Result(this, bean.coin) }
        findViewById<CommonlyUsedButton>(R.id.cbtn_withdraw).setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                withdraw(findViewById<EditText>(R.id.et_amount).text.toString().trim())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        ApiClient.instance.getAccountBalance("NORMAL", bean.coin).bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<AccountInfoNewinfoBean>() {
                override fun onSuccess(data: AccountInfoNewinfoBean?) {
                    // A missing balance counts as 0. Until this answer arrives, available stays
                    // ZERO, so any withdrawal is refused as too large.
                    available = BigDecimal((data?.balance ?: 0.0).toString()).stripTrailingZeros()
                    findViewById<TextView>(R.id.tv_available).text =
                        getString(R.string.transfer_text_available, NumberUtils.format(available.toPlainString()), bean.coin)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer from the address picker is used. An answer without the address
        // extra keeps the previous address and its text.
        if (requestCode != WithdrawAddressnewActivity.REQUEST_CODE_ADDRESS || resultCode != Activity.RESULT_OK) return
        address = data?.getParcelableExtra(WithdrawAddressnewActivity.OBJECT_ADDRESS) ?: return
        findViewById<TextView>(R.id.tv_address).text = address?.address
    }

    /** Checks the address, the amount and that amount and fee fit the free balance, then goes on to confirm. */
    private fun withdraw(amount: String) {
        val chosen = address
        val value = amount.toBigDecimalOrNull()
        // The checks run in order, and only the first failing one is reported: no address, then an
        // invalid amount, then the balance. The fee is added to the amount before comparing. For
        // example, with amount 1 and fee 0.0005, a balance of 2 passes and a balance of 1 fails. A
        // result of 0 means every check passed, since resource ids are never 0.
        val tip = when {
            chosen == null -> R.string.toast_no_withdraw_address
            value == null || value.signum() <= 0 -> R.string.transfer_tip_amount
            value + BigDecimal(bean.withdrawFee) > available -> R.string.withdraw_tip_balance_low
            else -> 0
        }
        if (tip != 0) {
            DisplayUtil.showSnackBar(window?.decorView, getString(tip), false)
            return
        }
        // chosen!! and value!! cannot fail here, because the checks above return early on null.
        // The amount goes on as a Double, and the flag is true only when trustType is 1.
        ConfirmWithdrawActivity.enter(
            this, chosen!!.id.toString(), chosen.label, "", chosen.address, bean.coin, value!!.toDouble(),
            bean.withdrawFee, chosen.trustType == 1
        )
    }
}
