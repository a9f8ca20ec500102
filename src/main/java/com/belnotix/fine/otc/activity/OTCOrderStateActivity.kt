/*
 * Shows how an OTC order ended, using two flags passed by whoever starts the screen and the
 * order's details fetched once by its id. enter2 puts the flags and the id under the same keys
 * that onCreate reads back; the id's key belongs to SellPlaceOrderActivity. The heading and the
 * released line are set at once from the intent. The order number, amount and cash appear only
 * when the fetch succeeds.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCOrderDetailBean
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_otc_order_state.*

/**
 * How an OTC order ended: completed or cancelled, whether its coins were released, and what it traded.
 */
class OTCOrderStateActivity : NewBaseActivity() {
    companion object {
        private const val FINISHED = "finished"
        private const val RELEASED = "released"

        fun enter2(context: Context, finished: Boolean, released: Boolean, orderId: String) {
            context.startActivity(Intent(context, OTCOrderStateActivity::class.java)
                .putExtra(FINISHED, finished).putExtra(RELEASED, released).putExtra(SellPlaceOrderActivity.ORDERID, orderId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_order_state)
        setStatusBar()
        // A missing flag reads as false, so the order shows as cancelled unless finished was
        // passed as true.
        tv_state.text = getString(if (intent.getBooleanExtra(FINISHED, false)) R.string.otc_order_finish else R.string.filter_otc_cancel)
        tv_released.visibility = if (intent.getBooleanExtra(RELEASED, false)) View.VISIBLE else View.GONE
        ApiClient.instance.getOrderDetail(intent.getStringExtra(SellPlaceOrderActivity.ORDERID)!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OTCOrderDetailBean>() {
                override fun onSuccess(bean: OTCOrderDetailBean?) {
                    // A null reply leaves the number, amount and cash as the layout has them.
                    if (bean == null) return
                    tv_sequence.text = bean.sequence
                    tv_volume.text = bean.volume + " " + bean.coin
                    tv_total_price.text = bean.totalPrice + " " + bean.paycoin
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // A failed fetch leaves those three fields unset and shows the server's
                    // message instead.
                    ToastUtils.show(msg)
                }
            })
    }
}
