package com.belnotix.fine.otc.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCInitInfoBean
import com.belnotix.fine.new_version.adapter.CountryNumberInfoAdapter
import com.belnotix.fine.new_version.adapter.PaycoinsAdapter
import com.belnotix.fine.new_version.adapter.PaymentBeanAdapter
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_otc_change_payment.*

/**
 * Picks one of what OTC trading offers, for the adverts' filter: a payment method (item 0), a fiat currency (1) or
 * a country (2), the first and last with "All" on top. The one picked goes back with its key and its row.
 * Opened with the user's payment methods (enter), it offers the methods the user has not bound yet, and binds the
 * one picked with the holder and account typed (and the bank and branch of a bank transfer).
 */
class OTCChangePaymentActivity : NewBaseActivity() {
    companion object {
        /**
         * The only payment method that also asks for a bank and a branch.
         */
        private const val BANK_TRANSFER = "otc.payment.domestic.bank.transfer"

        /** Opens the choice of an item for a result (OTC_CHANGE_PAYMENT), the row selected highlighted. */
        fun open(activity: Activity, item: Int, selected: Int) {
            // selected is the row index to highlight. For items 0 and 2, row 0 is "All".
            activity.startActivityForResult(Intent(activity, OTCChangePaymentActivity::class.java)
                .putExtra(CHOOSE_ITEM, item).putExtra(SYMBOL_OPEN, selected), OTC_CHANGE_PAYMENT)
        }

        /** Opens the payment methods to add: those OTC offers whose keys are not among the user's (payments). */
        fun enter(context: Context, payments: ArrayList<String>) {
            // The presence of this extra switches the screen into adding a payment method.
            context.startActivity(Intent(context, OTCChangePaymentActivity::class.java).putExtra(CHOOSE_PAYMENT_LIST, payments))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_change_payment)
        setStatusBar()
        rv_choices.layoutManager = LinearLayoutManager(this)
        // Both modes need the OTC init info, so nothing is listed until it loads.
        ApiClient.instance.getOtcInitInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OTCInitInfoBean>() {
                override fun onSuccess(info: OTCInitInfoBean?) {
                    info?.let { initView(it) }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })
    }

    private fun initView(info: OTCInitInfoBean) {
        // Adding takes precedence. The return skips the picker entirely.
        intent.getStringArrayListExtra(CHOOSE_PAYMENT_LIST)?.let { bound ->
            showToAdd(info.payments.filter { it.key !in bound })
            return
        }
        val item = intent.getIntExtra(CHOOSE_ITEM, 0)
        val selected = intent.getIntExtra(SYMBOL_OPEN, 0)
        val all = getString(R.string.common_action_sendall)
        // each choice as its name and key
        val choices = when (item) {
            // "All" heads the list, so each payment's row is one after its index in info.payments.
            0 -> listOf(all to "") + info.payments.map { it.title to it.key }
            // Currencies have no "All" row, and each one's key is its title.
            1 -> info.paycoins.map { it.title to it.title }
            else -> listOf(all to "") + info.countryNumberInfo.map { it.title to it.numberCode }
        }
        // Each adapter lists the choices in the same order, so an adapter position indexes choices
        // directly.
        val adapter: BaseQuickAdapter<*, BaseViewHolder> = when (item) {
            0 -> PaymentBeanAdapter(choices.map { OTCInitInfoBean.PaymentBean().apply { title = it.first } }.toMutableList(), selected)
            1 -> PaycoinsAdapter(info.paycoins, selected)
            else -> CountryNumberInfoAdapter(choices.map { OTCInitInfoBean.CountryNumberInfo().apply { title = it.first } }.toMutableList(), selected)
        }
        rv_choices.adapter = adapter
        // The row goes back as SYMBOL_OPEN, so passing it to open again highlights the same
        // choice.
        adapter.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra(CHOOSE_ITEM, item).putExtra(CHOOSE_PAYMENT, choices[position].first)
                .putExtra(CHOOSE_PAYMENT_KEY, choices[position].second).putExtra(SYMBOL_OPEN, position))
            finish()
        }
    }

    private fun showToAdd(payments: List<OTCInitInfoBean.PaymentBean>) {
        tv_change_title.title = getString(R.string.payMethod_text_add)
        // -1 leaves every row unselected.
        val adapter = PaymentBeanAdapter(payments.toMutableList(), -1)
        rv_choices.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val payment = payments[position]
            rv_choices.visibility = View.GONE
            ll_payment_form.visibility = View.VISIBLE
            tv_payment_kind.text = payment.title
            ll_bank_fields.visibility = if (payment.key == BANK_TRANSFER) View.VISIBLE else View.GONE
            // The click listener is set again on each pick, so the button adds the payment picked
            // last.
            btn_add_payment.setOnClickListener { addPayment(payment.key) }
        }
    }

    private fun addPayment(payment: String) {
        val bank = payment == BANK_TRANSFER
        // Bank and branch are sent as empty text unless the method is a bank transfer.
        ApiClient.instance.addPayment4OTC(payment, et_user_name.text.toString(), et_account.text.toString(),
            if (bank) et_bank_name.text.toString() else "", if (bank) et_bank_of_deposit.text.toString() else "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // The screen closes only on success. On failure the form keeps what was typed.
                    finish()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }
}
