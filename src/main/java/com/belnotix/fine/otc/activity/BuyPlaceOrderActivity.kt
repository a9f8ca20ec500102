/*
 * Shows one OTC order to its buyer, fetched by the id passed in through enter. The detail is
 * reloaded on every resume and after each confirmed action, so the state and buttons follow the
 * server. The paid and cancel buttons both go through confirm, which asks the user first and only
 * then subscribes to the request. A successful request triggers a fresh load; a failed one shows
 * its message.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.HttpResult
import com.belnotix.fine.bean.otc.OTCOrderDetailBean
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.otc.adapter.OTCOrderAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_buy_place_order.*

/**
 * An OTC order as its buyer sees it: the seller, the coin bought, the cash to pay and the order's state; while it
 * waits for payment the buyer says the payment is made, or cancels it.
 */
class BuyPlaceOrderActivity : NewBaseActivity() {
    companion object {
        fun enter(context: Context, orderId: String) {
            // The id travels under SellPlaceOrderActivity's ORDERID key, which orderId reads back.
            context.startActivity(Intent(context, BuyPlaceOrderActivity::class.java).putExtra(SellPlaceOrderActivity.ORDERID, orderId))
        }
    }

    // Read on first use. An intent without the extra throws here, so the activity has to be opened
    // through enter.
    private val orderId by lazy { intent.getStringExtra(SellPlaceOrderActivity.ORDERID)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_place_order)
        setStatusBar()
        // Both request Observables are built at tap time but are subscribed only in confirm, once
        // the user accepts.
        btn_paid.setOnClickListener { confirm(getString(R.string.otc_tip_remindBuyerClickDidPay), ApiClient.instance.payOrder(orderId)) }
        btn_cancel_order.setOnClickListener { confirm(getString(R.string.otc_tip_cancelOrder), ApiClient.instance.cancelOrder4OTC(orderId)) }
    }

    override fun onResume() {
        // Loading here rather than in onCreate refreshes the order whenever the user comes back,
        // for example from the seller's profile.
        super.onResume()
        getOrderDetail4OTC()
    }

    private fun initView(bean: OTCOrderDetailBean) {
        tv_state.text = getString(OTCOrderAdapter.statusText(bean.status))
        tv_seller.text = bean.seller.otcNickName
        ly_seller.setOnClickListener { DealerInfoActivity.enter2(context, bean.seller.uid) }
        tv_volume.text = bean.volume + " " + bean.coin
        tv_unit_price.text = bean.price + " " + bean.paycoin
        tv_total_price.text = bean.totalPrice + " " + bean.paycoin
        tv_sequence.text = bean.sequence
        // Only status 1 shows the two action buttons; any other status hides both.
        val waiting = if (bean.status == 1) View.VISIBLE else View.GONE
        btn_paid.visibility = waiting
        btn_cancel_order.visibility = waiting
    }

    private fun getOrderDetail4OTC() {
        ApiClient.instance.getOrderDetail(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OTCOrderDetailBean>() {
                override fun onSuccess(bean: OTCOrderDetailBean?) {
                    // A null detail leaves the views as they were.
                    bean?.let { initView(it) }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })
    }

    /** Once the user confirms the content, sends the request, then shows the order again. */
    private fun confirm(content: String, request: Observable<HttpResult<Any>>) {
        DialogHelper.showConfirmDialog(this, content, object : DialogHelper.ActionCallback {
            override fun onAction() {
                // The progress dialog is dismissed on both success and failure, before the reload
                // or the toast.
                showProgressDialog()
                request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            cancelProgressDialog()
                            getOrderDetail4OTC()
                        }

                        override fun onFailure(code: Int, msg: String?) {
                            super.onFailure(code, msg)
                            cancelProgressDialog()
                            ToastUtils.show(msg)
                        }
                    })
            }
        })
    }
}
