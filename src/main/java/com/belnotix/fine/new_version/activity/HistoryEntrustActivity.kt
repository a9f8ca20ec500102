/*
 * Shows the user's past orders in a list and lets a filter panel narrow them. Each time the screen
 * resumes, it fetches the orders again with default filters. The panel's callback maps its choices
 * into request strings and runs the same fetch. Every reply replaces orderList and calls initView,
 * which builds a new adapter around that list.
 */
package com.belnotix.fine.new_version.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.trade.EntrustBean
import com.belnotix.fine.bean.trade.Order
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.adapter.HistoryEntrustAdapter
import com.belnotix.fine.new_version.view.ScreeningPopupWindowView
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_history_entrust.*

/*
交易 -- 历史委托 页面
 */
class HistoryEntrustActivity : NewBaseActivity() {

    // Replaced with a fresh list on each successful fetch, so the adapter has to be rebuilt to see
    // it.
    var orderList = arrayListOf<Order>()
    var coinList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_entrust)

        context = this

        setSupportActionBar(anim_toolbar)
        ly_appbar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // The title and subtitle swap once the app bar has scrolled 140 or more pixels in
                // either direction.
                if (Math.abs(i) >= 140) {
                    tv_title?.visibility = View.VISIBLE
                    tv_sub_title?.visibility = View.GONE
                } else {
                    tv_title?.visibility = View.GONE
                    tv_sub_title?.visibility = View.VISIBLE
                }
            }
        })
        // The coin list for the filter panel is read once, when the screen is created, not on each
        // fetch.
        coinList = ArrayList()
        coinList.addAll(PublicInfoManager.getVerifyType())
        spw_layout.setCommissionedUnit(coinList)
        initView()
        setOnClick()
    }

    override fun onResume() {
        super.onResume()
        // Uses every default: canceled orders included, empty side, type and time range, and the
        // current coin's symbol.
        getHistoryEntrust()
    }

    //初始化View
    fun initView() {
        val adapter = HistoryEntrustAdapter(orderList)
        rv_history_entrust.layoutManager = LinearLayoutManager(context)
        rv_history_entrust.adapter = adapter
        // Binding the adapter to the list lets the empty-item layout show when there are no
        // orders.
        adapter.bindToRecyclerView(rv_history_entrust)
        adapter.setEmptyView(R.layout.item_new_empty)
    }

    //设置监听
    fun setOnClick() {
        iv_back?.setOnClickListener {
            this.finish()
        }
        right_icon?.setOnClickListener {
            if (spw_layout?.visibility == View.VISIBLE) {
                spw_layout?.visibility = View.GONE
            } else {
                spw_layout?.visibility = View.VISIBLE
                if (isfrist) {
                    isfrist = false
                    spw_layout?.setMage()
                }
            }
        }
        spw_layout?.setCommissIonedListener(object : ScreeningPopupWindowView.ScreeningListener {

            override fun onScreeningChanged(switchIs: Boolean, symbol: String, symbolAndUnit: String, buy: Int, assess: Int, begin: String, end: String) {
                // The panel's switch becomes "1" or "0" for whether canceled orders are shown.
                val isShowCanceled = if (switchIs) {
                    "1"
                } else {
                    "0"
                }
                // 1 maps to BUY, 2 to SELL, and any other value, such as 0, to an empty string.
                val side = when (buy) {
                    1 -> {
                        "BUY"
                    }
                    2 -> {
                        "SELL"
                    }
                    else -> {
                        ""
                    }
                }
                // 1 maps to limit, 2 to market, and any other value to an empty string.
                val type = when (assess) {
                    1 -> {
                        "limit"
                    }
                    2 -> {
                        "market"
                    }
                    else -> {
                        ""
                    }
                }
                // The symbol is the two panel values joined, so "btc" and "usdt" become "btcusdt".
                getHistoryEntrust(isShowCanceled, side, type, begin, end, symbol + symbolAndUnit)
            }
        })
    }

    var isfrist = false
    //获取历史当前委托
    private fun getHistoryEntrust(isShowCanceled: String = "1", side: String = "",
                                  type: String = "", startTime: String = "", endTime: String = "",
                                  symbol: String = PublicInfoManager.instance.coinMapBean.symbol) {
        // If the user is not logged in, no request is made and the list keeps what it already
        // shows.
        if (!LoginManager.getInstance().isLogin) {
            return
        }
        showProgressDialog()

        // The request runs on the IO scheduler, and its callbacks come back on the main thread,
        // where the views are changed.
        ApiClient.instance.getHistoryEntrust(symbol, "1000", "1", isShowCanceled, side, type, startTime, endTime).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<EntrustBean>() {
                    override fun onSuccess(bean: EntrustBean?) {
                        cancelProgressDialog()
                        Log.d(TAG, "======获取历史委托：=====$bean")
                        // The orders are copied into a new list, so initView must run afterwards
                        // to attach a new adapter to it.
                        orderList = ArrayList(bean!!.orderList)
                        initView()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        cancelProgressDialog()
                        // On failure the list is emptied and rebuilt, so the empty layout appears.
                        orderList.clear()
                        initView()
                        Log.d(TAG, "======error:==$code:msg+$msg")
                    }
                })
    }

    companion object {
        /**
         * Starts this screen from any Context.
         */
        fun enter2(context: Context) {
            context.startActivity(Intent(context, HistoryEntrustActivity::class.java))
        }
    }


}
