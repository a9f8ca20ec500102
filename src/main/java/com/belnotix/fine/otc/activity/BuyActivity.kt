/*
 * Shows one OTC advertisement and lets the user place a buy order on it. onCreate reads the advert
 * id from the intent and fetches the detail; initView then fills the screen and links the
 * coin-amount and cash-amount fields so typing in one fills in the other at the advert price. Each
 * watcher detaches the other while it writes, so the two fields do not update each other in a
 * loop. Confirm checks the cash amount against the advert's limits and sends the order, and a
 * 60-second countdown closes the screen unless onDestroy disposes it first.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCADDetailBean
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageLoader
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.otc.DecimalInputFilter
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_buy.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class BuyActivity : NewBaseActivity() {
    companion object {
        const val ADVERTID = "advertId"

        /**
         * Puts the advert id under ADVERTID; getADDetail4OTC reads it back, with -1 as the
         * default.
         */
        fun enter2(context: Context, advertID: Int) {
            var intent = Intent(context, BuyActivity::class.java)
            intent.putExtra(ADVERTID, advertID)
            context.startActivity(intent)
        }
    }

    /**
     * Stays -1 until getADDetail4OTC reads the intent; it is sent as a string with the buy order.
     */
    private var advertID = -1
    /**
     * Both watchers are kept as fields because the other watcher and the all button remove and
     * re-add them by reference; they are null until initView builds them.
     */
    var cashTextWatcher: TextWatcher? = null
    var symbolTextWatcher: TextWatcher? = null

    /**
     * Index into bean.payments of the selected payment method; it starts at the first entry and
     * only choosePayment changes it.
     */
    var curPayment = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy)
        setStatusBar()
        // The view is wired only after the detail arrives, so until then the fields have no
        // watchers or filters.
        getADDetail4OTC()
    }

    /**
     * A null bean returns at once, leaving the screen unfilled.
     */
    fun initView(bean: OTCADDetailBean?) {
        if (bean == null) return
        v_title.setTitle(getString(R.string.otc_action_buy) + bean.coin)

        // The placeholder in the prompt text is replaced by the advert's limitTime.
        tv_warn.text = getString(R.string.otc_ad_prompt_one)
            .replace("[chainup]", bean.limitTime.toString())

        //币种价格
        ImageLoader.loadCoin(context, bean.coin, iv_coin)
        tv_price.text = getString(R.string.otc_text_price) + bean.price + " " + bean.payCoin

        //限额
        tv_limit.text = bean.minTrade.toString() + " - " + bean.maxTrade + " " + bean.payCoin
        //可购买{number}{coin}
        val canBuy = NumberUtils.divide(bean.maxTrade.toString(), bean.price.toString(), PublicInfoManager.instance.getKlineScale(bean.coin))
        // canBuy is maxTrade divided by price at the coin's scale; for example, maxTrade 1000 at
        // price 5 gives 200.
        et_symbol_amount.hint = getString(R.string.otc_can_buy) + canBuy
        tv_coin.text = bean.coin

        et_cash_amount.hint = getString(R.string.otc_can_buy) + bean.maxTrade
        tv_cash.text = bean.payCoin

        initPayments(bean)
        //点击全部
        var priceType = "price"
        // priceType is captured by these lambdas and sent as the order type. It becomes "volume"
        // after the coin field is edited and "price" after the cash field is edited, and the all
        // button leaves it as it was.
        btn_all.setOnClickListener {
            // Both watchers come off first so the two setText calls below do not recompute each
            // other and overwrite canBuy.
            et_cash_amount.removeTextChangedListener(cashTextWatcher)
            et_symbol_amount.removeTextChangedListener(symbolTextWatcher)
            et_cash_amount.setText(bean.maxTrade.toString())
            et_symbol_amount.setText(canBuy.toString())
            et_cash_amount.addTextChangedListener(cashTextWatcher)
            et_symbol_amount.addTextChangedListener(symbolTextWatcher)
            // Confirm is enabled only when both trimmed fields are non-empty; both watchers repeat
            // the same check.
            if (TextUtils.isEmpty(et_symbol_amount.text.toString().trim()) || TextUtils.isEmpty(et_cash_amount.text.toString().trim())) {
                btn_confirm.background = getDrawable(R.drawable.otc_bg_confirm_unable)
                btn_confirm.isEnabled = false
            } else {
                btn_confirm.background = getDrawable(R.drawable.otc_bg_confirm_able)
                btn_confirm.isEnabled = true
            }
        }
        //根据数量做出的改变
        symbolTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Re-adds the cash watcher that onTextChanged removed, so the cash field reacts to
                // the user again once this edit ends.
                et_cash_amount.addTextChangedListener(cashTextWatcher)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Without this, the setText below would fire the cash watcher, which would write
                // back into this field.
                et_cash_amount.removeTextChangedListener(cashTextWatcher)
                if (!TextUtils.isEmpty(s)) {
                    // cash = coin amount × price at the pay coin's scale; for example, 2 coins at
                    // price 5 gives 10. Clearing this field clears the cash field too.
                    et_cash_amount.setText(NumberUtils.multiply(s.toString(), bean.price.toString(), PublicInfoManager.instance.getKlineScale(bean.payCoin)).toPlainString())
                } else {
                    et_cash_amount.setText("")
                }
                priceType = "volume"
                if (TextUtils.isEmpty(et_symbol_amount.text.toString().trim()) || TextUtils.isEmpty(et_cash_amount.text.toString().trim())) {
                    btn_confirm.background = getDrawable(R.drawable.otc_bg_confirm_unable)
                    btn_confirm.isEnabled = false
                } else {
                    btn_confirm.background = getDrawable(R.drawable.otc_bg_confirm_able)
                    btn_confirm.isEnabled = true
                }
            }
        }
        // The cash watcher this watcher refers to is read only when text changes, so it can still
        // be null at this point.
        et_symbol_amount.addTextChangedListener(symbolTextWatcher)
        //设置数量位数
        val symbolScale = PublicInfoManager.instance.getKlineScale(bean.coin)
        // Limits how many decimal places can be typed for the coin amount.
        et_symbol_amount.filters = arrayOf(DecimalInputFilter(symbolScale))
        //根据金额做出的改变
        cashTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Restores the coin watcher that onTextChanged removed, mirroring
                // symbolTextWatcher.
                et_symbol_amount.addTextChangedListener(symbolTextWatcher)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                et_symbol_amount.removeTextChangedListener(symbolTextWatcher)
                if (!TextUtils.isEmpty(s.toString())) {
                    // coin = cash ÷ price at the coin's scale; for example, 10 at price 5 gives 2.
                    et_symbol_amount.setText(NumberUtils.divide(s.toString(), bean.price.toString(), PublicInfoManager.instance.getKlineScale(bean.coin)).toPlainString())
                } else {
                    et_symbol_amount.setText("")
                }
                priceType = "price"
                if (TextUtils.isEmpty(et_symbol_amount.text.toString().trim()) || TextUtils.isEmpty(et_cash_amount.text.toString().trim())) {
                    btn_confirm.background = getDrawable(R.drawable.otc_bg_confirm_unable)
                    btn_confirm.isEnabled = false
                } else {
                    btn_confirm.background = getDrawable(R.drawable.otc_bg_confirm_able)
                    btn_confirm.isEnabled = true
                }
            }
        }
        et_cash_amount.addTextChangedListener(cashTextWatcher)
        //设置金额位数获取
        val cashScale = PublicInfoManager.instance.getKlineScale(bean.payCoin)
        et_cash_amount.filters = arrayOf(DecimalInputFilter(cashScale))

        //切换支付方式
        tv_switch_payment.setOnClickListener {
            // Opens a list of payment titles; picking one changes curPayment and the icon shown.
            choosePayment(bean)
        }
        //默认第一个
        if (bean.payments.isNotEmpty()) ImageLoader.load(context, bean.payments[curPayment].icon, iv_payment)

        //倒计时
        cancelBtnState()

        //点击确认
        btn_confirm.setOnClickListener {
            var symbolAmount = et_symbol_amount.text.toString().trim()
            var cashAmount = et_cash_amount.text.toString()
            // compare gives -1 when cash is below minTrade and 1 when it is above maxTrade, so
            // values equal to either limit pass. With limits 100–1000, a cash amount of 50 is
            // refused.
            if (NumberUtils.compare(cashAmount, bean.minTrade.toString()) == -1) {
                ToastUtils.show(getString(R.string.otc_single_min))
                return@setOnClickListener
            }
            if (NumberUtils.compare(cashAmount, bean.maxTrade.toString()) == 1) {
                ToastUtils.show(getString(R.string.otc_single_max))
                return@setOnClickListener
            }
            // The advert's own price is sent along with both typed amounts; neither amount is
            // recalculated here.
            buyOrderEnd4OTC(advertID.toString(), symbolAmount, bean.price.toString(), cashAmount.trim(), priceType)
        }
    }

    /**
     * 选择支付方式
     */
    private fun choosePayment(bean: OTCADDetailBean?) {
        val list = bean?.payments
        val titles = ArrayList<String>()
        // Needs a non-null bean with a payment list, because the !! throws otherwise.
        for (i in 0 until list?.size!!) {
            titles.add(list[i].title)
        }
        // Cancel is appended last, so its index equals payments.size.
        titles.add(getString(R.string.common_text_btnCancel))
        DialogUtil.show(context, titles, object : DialogUtil.ConfirmListener {
            override fun onSelect(which: Int) {
                // Choosing the last entry (cancel) closes the list without changing the selection.
                if (which == titles.lastIndex) return
                curPayment = which
                ImageLoader.load(context, bean!!.payments[curPayment].icon, iv_payment)
            }
        })
    }

    /**
     * 最多只显示三个
     */
    private fun initPayments(bean: OTCADDetailBean?) {
        val list = bean?.payments
        // Shows icons for at most the first three payment methods. A null list matches none of the
        // numbered cases and falls to else, where the safe calls pass null icons.
        when (list?.size) {
            0 -> {
                iv_pay_1st.visibility = View.GONE
                iv_pay_2nd.visibility = View.GONE
                iv_pay_3rd.visibility = View.GONE
            }
            1 -> {
                iv_pay_1st.visibility = View.VISIBLE
                iv_pay_2nd.visibility = View.GONE
                iv_pay_3rd.visibility = View.GONE
                ImageLoader.load(context, list[0].icon, iv_pay_1st)
            }
            2 -> {
                iv_pay_1st.visibility = View.VISIBLE
                iv_pay_2nd.visibility = View.VISIBLE
                iv_pay_3rd.visibility = View.GONE
                ImageLoader.load(context, list[0].icon, iv_pay_1st)
                ImageLoader.load(context, list[1].icon, iv_pay_2nd)
            }
            else -> {
                iv_pay_1st.visibility = View.VISIBLE
                iv_pay_2nd.visibility = View.VISIBLE
                iv_pay_3rd.visibility = View.VISIBLE
                ImageLoader.load(context, list?.get(0)?.icon, iv_pay_1st)
                ImageLoader.load(context, list?.get(1)?.icon, iv_pay_2nd)
                ImageLoader.load(context, list?.get(2)?.icon, iv_pay_3rd)
            }
        }
    }

    private fun getADDetail4OTC() {
        // Falls back to -1 when the intent carries no id.
        advertID = intent?.getIntExtra(ADVERTID, -1)!!
        // Both callbacks close this progress dialog before doing anything else.
        showProgressDialog()
        ApiClient.instance.getAdDetail(advertID.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<OTCADDetailBean>() {
                    override fun onSuccess(bean: OTCADDetailBean?) {
                        cancelProgressDialog()
                        initView(bean)
                    }

                    override fun onFailure(errorCode: Int, message: String?) {
                        super.onFailure(errorCode, message)
                        cancelProgressDialog()
                        ToastUtils.show(message)
                    }
                })
    }

    private fun buyOrderEnd4OTC(advertID: String, volume: String, price: String, totalPrice: String, type: String) {
        showProgressDialog()
        ApiClient.instance.buyOrder(advertID, volume, price, totalPrice, type = type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<JsonObject>() {
                    override fun onSuccess(json: JsonObject?) {
                        cancelProgressDialog()
                        // The order screen opens only when the reply contains "sequence";
                        // otherwise this screen stays open with the dialog closed.
                        if (json?.has("sequence")!!) {
                            val orderId = json.get("sequence").asString
                            BuyPlaceOrderActivity.enter(context, orderId)
                            // Finishing means Back from the order screen does not return here.
                            finish()
                        }
                    }

                    override fun onFailure(errorCode: Int, message: String?) {
                        super.onFailure(errorCode, message)
                        cancelProgressDialog()
                        ToastUtils.show(message)
                    }
                })
    }

    private var mdDisposable: Disposable? = null
    private var countTotalTime = 60

    private fun cancelBtnState() {
        // intervalRange(0, 60, 0, 1s) emits 0 to 59 starting at once, so the label counts from 60s
        // down to 1s. Completion comes after the last tick.
        mdDisposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { t ->
                    btn_cancel.text = (countTotalTime - t).toString() + "s " + getString(R.string.common_text_btnCancel)
                }
                .doOnComplete {
                    // The label is reset just before the countdown closes the screen.
                    btn_cancel.text = "60s " + getString(R.string.common_text_btnCancel)
                    finish()
                }
                .subscribe()
        // Cancel closes the screen at once; the countdown is disposed in onDestroy.
        btn_cancel.setOnClickListener { finish() }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending ticks, so the completion handler cannot call finish or touch
        // views after the activity is destroyed.
        mdDisposable?.dispose()
    }
}
