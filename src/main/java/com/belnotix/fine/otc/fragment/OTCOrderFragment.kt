/*
 * Shows one page of the user's OTC orders, filtered by the status string in the fragment's
 * arguments. The orders list is shared by the adapter and by loadOrders. Each resume while logged
 * in fetches the list again, replaces the contents of orders and tells the adapter. A tap on a row
 * opens the buyer's or the seller's order screen, chosen by the order's side.
 */
package com.belnotix.fine.otc.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCOrderBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.otc.activity.BuyPlaceOrderActivity
import com.belnotix.fine.otc.activity.SellPlaceOrderActivity
import com.belnotix.fine.otc.adapter.OTCOrderAdapter
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A page of the OTC orders: the user's orders of its statuses, read again each time it shows; a row opens the
 * order as the user's side in it sees it.
 */
class OTCOrderFragment : Fragment() {
    private var status = ""
    private val orders = ArrayList<OTCOrderBean.Order>()
    /**
     * Replaced in onActivityCreated by an adapter over the same list, so whichever adapter is
     * current sees the rows that loadOrders puts in orders.
     */
    private var adapter = OTCOrderAdapter(orders)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the status is empty, which asks for all orders.
        status = arguments?.getString(ORDER_STATUS) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_otc_order, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val list = view!!.findViewById<RecyclerView>(R.id.rv_order_otc)
        list.layoutManager = LinearLayoutManager(context)
        adapter = OTCOrderAdapter(orders)
        adapter.bindToRecyclerView(list)
        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        // The position indexes orders directly, since the adapter shows that list.
        adapter.setOnItemClickListener { _, _, position ->
            val order = orders[position]
            // "BUY" opens the buyer's screen; any other side opens the seller's.
            if (order.side == "BUY") BuyPlaceOrderActivity.enter(context!!, order.sequence)
            else SellPlaceOrderActivity.enter2(context!!, order.sequence)
        }
    }

    override fun onResume() {
        super.onResume()
        // When logged out nothing is fetched, and the rows from before stay on screen.
        if (LoginManager.getInstance().isLogin) loadOrders()
    }

    private fun loadOrders() {
        ApiClient.instance.orderList(status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OTCOrderBean>() {
                override fun onSuccess(bean: OTCOrderBean?) {
                    if (bean == null) return
                    // Cleared before adding, so each load replaces the rows rather than appending
                    // to them; a null reply keeps the old rows.
                    orders.clear()
                    orders.addAll(bean.orderList)
                    adapter.notifyDataSetChanged()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })
    }

    companion object {
        private const val ORDER_STATUS = "order_status"

        /** The page of the orders of status ("" all of them, else a comma list: "4,9"); title and index are the caller's own. */
        @JvmStatic
        fun newInstance(title: String, index: Int, status: String) = OTCOrderFragment().apply {
            arguments = Bundle().apply {
                putString(ORDER_STATUS, status)
            }
        }
    }
}
