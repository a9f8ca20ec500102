/*
 * Shows one contract's current orders, lets the user cancel them and pull to refresh. enter2
 * starts the screen with the contract id as an extra, and onCreate reads it back and wires up the
 * app bar, the buttons, refresh, the list and the adapter. getOrderList4Contract runs on every
 * resume, refresh, scroll to the end and successful cancel. Each time, it replaces the adapter's
 * whole data set. The refresh and scroll listeners share page and isScrollstatus: refresh resets
 * both, and scrolling to the end advances page.
 */
package com.belnotix.fine.new_version.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ActiveOrderListBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.treaty.ContractHistoryEntrustActivity
import com.belnotix.fine.treaty.adapter.DealtOrderAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_contract_current_entrust.*
import kotlin.math.abs

class ContractCurrentEntrustActivity : NewBaseActivity() {


    /**
     * Stays empty until onCreate reads the extra. It is then used for the list request, for each
     * cancel and for the history screen.
     */
    var contractId: String = ""
    var page = 1
    /**
     * Only lets a scroll to the end load more while true. Each pull to refresh sets it back to
     * true.
     */
    var isScrollstatus: Boolean = true
    /**
     * Starts with an empty list, so adapter.data is not null before the first response arrives.
     */
    var adapter = DealtOrderAdapter(arrayListOf())

    companion object {
        // The extra key "contractId" must match the key onCreate reads, or the screen gets an
        // empty id.
        fun enter2(context: Context, contractId: String) {
            val intent = Intent(context, ContractCurrentEntrustActivity::class.java)
            intent.putExtra("contractId", contractId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_current_entrust)

        // A missing extra or null intent gives an empty string rather than null.
        contractId = intent?.getStringExtra("contractId") ?: ""

        // Show the title instead of the subtitle once the app bar has scrolled far enough
        ly_appbar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // For example, an offset of -150 has abs 150, which is at least 140, so the title
                // shows and the subtitle hides. An offset of -100 shows the subtitle.
                if (abs(verticalOffset) >= 140) {
                    tv_title?.visibility = View.VISIBLE
                    tv_sub_title?.visibility = View.GONE
                } else {
                    tv_title?.visibility = View.GONE
                    tv_sub_title?.visibility = View.VISIBLE
                }
            }
        })

        tv_history_order?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ContractHistoryEntrustActivity.enter2(context, contractId)
            }
        })
        iv_back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ContractCurrentEntrustActivity.finish()
            }
        })

        initRefresh()


        rv_cur_entrust_contract?.setHasFixedSize(true)
        rv_cur_entrust_contract?.layoutManager = LinearLayoutManager(context)


        // If the list view is absent, the rest of onCreate is skipped, including the item click
        // listener.
        adapter.bindToRecyclerView(rv_cur_entrust_contract ?: return)
        rv_cur_entrust_contract?.adapter = adapter

        // This view shows whenever the data is empty, for example after a response with no orders.
        adapter.setEmptyView(R.layout.item_new_empty)


        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Clicks that arrive with no data are ignored before the index lookup.
                if (quickAdapter == null || quickAdapter.data == null || quickAdapter.data.isEmpty()) return
                try {
                    // A bad position or an item of another type throws here. The catch below
                    // swallows it.
                    val dataBean = quickAdapter.data[position] as ActiveOrderListBean.Order?
                    when (dataBean?.status) {
                        // Only statuses 0, 1 and 3 start a cancel. Clicks on items with any other
                        // status do nothing.
                        0, 1, 3 -> cancelOrder(dataBean?.orderId.toString(), dataBean?.contractId.toString(), position)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }


    override fun onResume() {
        super.onResume()

        // This also runs right after onCreate, so the first load and every return to the screen
        // fetch the list.
        getOrderList4Contract()
    }

    fun initRefresh() {
        swipe_refresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull to refresh starts over at page 1 and re-enables loading on scroll.
                page = 1
                isScrollstatus = true
                getOrderList4Contract()
            }
        }
        )


        rv_cur_entrust_contract?.setOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    var lastVisiblePosition = 0
                    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The cast relies on the LinearLayoutManager set in onCreate.
                        lastVisiblePosition = (recyclerView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    }

                    // Load the next page once scrolling stops on the last item
                    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // For example, with 10 items and the last visible index at 9, 9 + 1 == 10,
                        // so the load fires once scrolling stops.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.itemCount) {
                            if (isScrollstatus) {
                                page++
                                getOrderList4Contract()
                            }
                        }
                    }
                })
    }

    private fun cancelOrder(orderId: String, contractId: String, pos: Int) {
        ApiClient.instance.cancelOrder4Contract(orderId, contractId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any?>() {
                    override fun onSuccess(bean: Any?) {
                        DisplayUtil.showSnackBar(window?.decorView, StringUtils.getString(R.string.cancel_order_suc))
                        // The list may have been replaced while the request was in flight, so the
                        // row is removed only if the index still exists. The full reload then
                        // syncs the list with the server.
                        if (pos in adapter.data.indices) adapter.remove(pos)
                        getOrderList4Contract()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        DisplayUtil.showSnackBar(window?.decorView, msg, false)
                    }

                })
    }

    private fun getOrderList4Contract() {
        // No request is made when the login check fails.
        if (!LoginManager.checkLogin(context, false)) return

        ApiClient.instance.orderList4Contract(contractId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ActiveOrderListBean?>() {
                    override fun onSuccess(bean: ActiveOrderListBean?) {
                        Log.d(TAG, "=====合约的当前委托======" + bean)
                        // The spinner is cleared on both success and failure.
                        swipe_refresh?.isRefreshing = false
                        if (bean != null) {
                            val orderList = bean.orderList
                            // A null bean or an empty list falls through to the empty replace
                            // below, which shows the empty view.
                            if (orderList != null && orderList.isNotEmpty()) {
                                adapter.replaceData(orderList)
                                return
                            }
                        }
                        adapter.replaceData(arrayListOf())
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        swipe_refresh?.isRefreshing = false
                        // On failure, the current list stays as it was and only a message is
                        // shown.
                        DisplayUtil.showSnackBar(window?.decorView, msg, false)
                        Log.d(TAG, "====getOrderList4Contract:code = $code,msg = $msg====")
                    }

                })
    }


}
