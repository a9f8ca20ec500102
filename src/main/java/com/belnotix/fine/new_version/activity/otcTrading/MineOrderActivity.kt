/*
 * Lists the signed-in user's OTC orders for one status and opens an order's screen when a row is
 * tapped. enter2 starts the activity with the status as an Intent extra. onCreate reads that extra
 * into status and calls getData, which calls orderList on the io scheduler and handles the result
 * on the main thread. A non-null result goes to initView, which fills the list. A failure shows
 * the server message in a snackbar.
 */
package com.belnotix.fine.new_version.activity.otcTrading

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCOrderBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.TitleShowListener
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.otc.activity.BuyPlaceOrderActivity
import com.belnotix.fine.otc.activity.SellPlaceOrderActivity
import com.belnotix.fine.otc.adapter.OTCOrderAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MineOrderActivity : NewBaseActivity() {
    /**
     * Order status filter sent to orderList. It stays empty when the starting Intent has no
     * ORDER_STATUS extra.
     */
    var status = ""
    fun getData() {
        val mLoginManager = LoginManager.getInstance()
        // When no one is logged in, no request is made, so initView never runs and the list never
        // gets an adapter.
        if (!mLoginManager.isLogin) return
        // Callbacks run on the main thread, which initView needs because it changes views.
        ApiClient.instance.orderList(status).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ResponseObserver<OTCOrderBean>() {
                override fun onSuccess(orderBean: OTCOrderBean?) {
                    // A null result is ignored, so the list is left as it was.
                    if (orderBean != null) {
                       initView(orderBean.orderList)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // The snackbar is attached to the window's decor view, and the safe call
                    // passes null on when there is no window.
                    DisplayUtil.showSnackBar(window?.decorView,msg,false)
                }

            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_order_activity)
        // Sets the inherited listener so it shows or hides the title of the PersonalCenterView in
        // title_layout. The nullable cast skips this when that view is absent.
        listener = object : TitleShowListener {
            override fun topAndBottom(isShow: Boolean) {
                (findViewById<View>(R.id.title_layout) as PersonalCenterView?)?.setTitleShow(isShow)
            }

        }
        // This must run before getData, because getData sends status in the request.
        status = intent.getStringExtra(ORDER_STATUS) ?: ""
        getData()
    }

    companion object {
        const val ORDER_STATUS = "ORDER_STATUS"
        /**
         * Stores status under ORDER_STATUS, which onCreate reads back.
         */
        fun enter2(context: Context, status: String) {
            val intent = Intent()
            intent.setClass(context, MineOrderActivity::class.java)
            intent.putExtra(ORDER_STATUS, status)
            context.startActivity(intent)
        }
    }
    /**
     * Each call builds a new adapter over orders and attaches it. Nothing happens when the layout
     * has no rv_order_otc. An empty list shows ly_empty_withdraw_address instead of rows.
     */
    fun initView(orders: ArrayList<OTCOrderBean.Order>){
        val adapter=  OTCOrderAdapter(orders)

        if(findViewById<RecyclerView>(R.id.rv_order_otc)!=null) {
            findViewById<RecyclerView>(R.id.rv_order_otc).layoutManager = LinearLayoutManager(this@MineOrderActivity)
            adapter.bindToRecyclerView(findViewById(R.id.rv_order_otc))
            adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
            findViewById<RecyclerView>(R.id.rv_order_otc).adapter = adapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // position indexes the same list the adapter was built from, so the tapped row
                    // maps to its order.
                    val order=orders[position]
                    // For status 3, status 4 or any other value, side "BUY" opens
                    // BuyPlaceOrderActivity and any other side opens SellPlaceOrderActivity, each
                    // with the order's sequence.
                    when(order.status){
                        3->{
                            if(order.side=="BUY"){
                                BuyPlaceOrderActivity.enter(this@MineOrderActivity,order.sequence)
                            }else{
                                SellPlaceOrderActivity.enter2(this@MineOrderActivity,order.sequence)
                            }
                        }
                        4->{
                            if(order.side=="BUY"){
                                BuyPlaceOrderActivity.enter(this@MineOrderActivity,order.sequence)
                            }else{
                                SellPlaceOrderActivity.enter2(this@MineOrderActivity,order.sequence)
                            }
                        }
                        else->{
                            if(order.side=="BUY"){
                                BuyPlaceOrderActivity.enter(this@MineOrderActivity,order.sequence)
                            }else{
                                SellPlaceOrderActivity.enter2(this@MineOrderActivity,order.sequence)
                            }
                        }
                    }

                }

            })
        }
    }
}
