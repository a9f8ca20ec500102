/*
 * Places a sale against one advert. The advert is fetched by its id, then initView sets the
 * labels, the input scales and the two linked fields. The amount and cash fields keep each other
 * in step through follow, which also records in priceType which field the user typed in last.
 * Confirm checks the cash against the advert's limits and asks for the fund password. sell then
 * sends the amount, price, cash, priceType and password, and the sequence in the reply opens the
 * order screen.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCADDetailBean
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.otc.DecimalInputFilter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.gson.JsonObject
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_buy.*
import java.math.BigDecimal

/**
 * Sells to an OTC advert where the dealer buys: the amount and the cash kept in step at the advert's price, the
 * cash held to the advert's limits, the order placed with the OTC fund password; the order opens next.
 */
class SellActivity : NewBaseActivity() {
    companion object {
        fun start(context: Context, advertId: Int) {
            context.startActivity(Intent(context, SellActivity::class.java).putExtra(BuyActivity.ADVERTID, advertId))
        }
    }

    /**
     * Stays -1 when the intent carries no id, and is then sent to the server as "-1".
     */
    private var advertId = -1
    /** The figure the user typed last and fixed: "volume" (the amount) or "price" (the cash). */
    private var priceType = "volume"
    /**
     * Set while one field writes the other, so the other field's watcher does not write back.
     */
    private var updating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy)
        setStatusBar()
        advertId = intent.getIntExtra(BuyActivity.ADVERTID, -1)
        btn_cancel.setOnClickListener { finish() }
        ApiClient.instance.getAdDetail(advertId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OTCADDetailBean>() {
                override fun onSuccess(bean: OTCADDetailBean?) {
                    // A null reply leaves the labels empty and confirm with no listener; only
                    // cancel works.
                    bean?.let { initView(it) }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })
    }

    private fun initView(bean: OTCADDetailBean) {
        v_title.title = getString(R.string.otc_action_sell) + bean.coin
        tv_price.text = getString(R.string.otc_text_price) + bean.price + " " + bean.payCoin
        tv_limit.text = bean.minTrade + " - " + bean.maxTrade + " " + bean.payCoin
        tv_coin.text = bean.coin
        tv_cash.text = bean.payCoin
        val coinScale = PublicInfoManager.instance.getKlineScale(bean.coin)
        val cashScale = PublicInfoManager.instance.getKlineScale(bean.payCoin)
        // Each field accepts no more decimals than its coin's scale, which is also the scale
        // passed when that field is computed from the other.
        et_symbol_amount.filters = arrayOf(DecimalInputFilter(coinScale))
        et_cash_amount.filters = arrayOf(DecimalInputFilter(cashScale))
        follow(et_symbol_amount, et_cash_amount, "volume") { NumberUtils.multiply(it, bean.price, cashScale) }
        follow(et_cash_amount, et_symbol_amount, "price") { NumberUtils.divide(it, bean.price, coinScale) }
        // Putting the maximum into the cash field goes through its watcher, so the amount is
        // recomputed and priceType becomes "price".
        btn_all.setOnClickListener { et_cash_amount.setText(bean.maxTrade) }
        btn_confirm.setOnClickListener {
            val cash = et_cash_amount.text.toString().trim()
            // Checked in order: a blank does nothing, and a cash below minTrade or above maxTrade
            // shows that limit and stops. For example, with limits 100 to 500 a cash of 50 stops
            // at the first check; only a cash within the limits reaches the password dialog.
            when {
                cash.isEmpty() -> return@setOnClickListener
                NumberUtils.compare(cash, bean.minTrade) < 0 -> ToastUtils.show(getString(R.string.otc_single_min))
                NumberUtils.compare(cash, bean.maxTrade) > 0 -> ToastUtils.show(getString(R.string.otc_single_max))
                else -> {
                    // The listener is built before the dialog exists, so it reads the dialog
                    // through this variable when confirm fires.
                    var dialog: TDialog? = null
                    dialog = DialogHelper.showInputDialog(this, getString(R.string.Please_enter_fund_password), object : DialogHelper.OnPasswordConfirmListener {
                        override fun onConfirm(content: String) {
                            dialog?.dismiss()
                            sell(bean, cash, content)
                        }

                        override fun onCancel() {}
                    })
                }
            }
        }
    }

    /** Typing in one field writes the other, computed from what is typed. */
    private fun follow(typed: EditText, other: EditText, type: String, compute: (String) -> BigDecimal) {
        typed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // setText on the other field fires that field's watcher at once; the flag makes
                // that watcher return early, so priceType keeps naming the field the user actually
                // typed in.
                if (updating) return
                updating = true
                // Emptying one field empties the other rather than computing from nothing.
                other.setText(if (s.isNullOrEmpty()) "" else compute(s.toString()).toPlainString())
                updating = false
                priceType = type
            }
        })
    }

    private fun sell(bean: OTCADDetailBean, cash: String, fundPassword: String) {
        showProgressDialog()
        // The amount is sent as its field holds it, while the cash is the trimmed text that was
        // checked against the limits.
        ApiClient.instance.sellOrder(advertId.toString(), et_symbol_amount.text.toString(), bean.price, cash, priceType, fundPassword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(json: JsonObject?) {
                    cancelProgressDialog()
                    // The new order opens by the sequence in the reply, and this screen then
                    // closes, so going back does not return to the filled form.
                    SellPlaceOrderActivity.enter2(context, json!!.get("sequence").asString)
                    finish()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    cancelProgressDialog()
                    ToastUtils.show(msg)
                }
            })
    }
}
