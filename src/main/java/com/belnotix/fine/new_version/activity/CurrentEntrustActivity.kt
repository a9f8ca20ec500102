/*
 * Shows the signed-in user's open orders for the coin pair held by PublicInfoManager, with a way
 * to cancel each one. onCreate builds the layout and listeners, and onResume fetches the orders
 * every time the screen comes back to the front. A successful fetch replaces the list field and
 * calls initView again, so a new adapter is bound around the fresh data. Cancelling sends the
 * order id and the lowercase pair symbol to the server and, on success, removes the tapped row.
 * The app bar's scroll offset switches which of the title and subtitle is shown.
 */
package com.belnotix.fine.new_version.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.bean.trade.EntrustBean
import com.belnotix.fine.bean.trade.Order
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.adapter.CurrentEntrustAdapter
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CurrentEntrustActivity : NewBaseActivity() {
    companion object {
        /**
         * Starts this screen with a plain Intent, and the activity reads no extras from it.
         */
        fun enter2(context: Context) {
            val intent = Intent(context, CurrentEntrustActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Set in initView, which runs in onCreate and again after each fetch, so it always names the
     * adapter that is currently bound.
     */
    lateinit var curEntrustAdapter: CurrentEntrustAdapter

    /**
     * Each successful fetch assigns a new list here instead of changing this one, and the next
     * initView wraps that new list.
     */
    var list = ArrayList<Order>(10)

    /**
     * Read once when the activity is built, so every fetch while the screen lives uses the same
     * pair symbol.
     */
    val coinMapBean: CoinMapBean =
        PublicInfoManager.instance.coinMapBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_entrust)
        setStatusBar();
        initView()
        findViewById<AppBarLayout?>(R.id.ly_appbar)?.addOnOffsetChangedListener(object:AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                Log.d(TAG, "=====滑动距离:${Math.abs(verticalOffset)}======")
                // The offset is negative while collapsing. For example, -200 gives 200, which
                // shows the title and hides the subtitle, while -100 does the reverse.
                if (Math.abs(verticalOffset) >= 150) {
                    findViewById<TextView?>(R.id.tv_title)?.visibility = View.VISIBLE
                    findViewById<TextView?>(R.id.tv_sub_title)?.visibility = View.GONE
                } else {
                    findViewById<TextView?>(R.id.tv_title)?.visibility = View.GONE
                    findViewById<TextView?>(R.id.tv_sub_title)?.visibility = View.VISIBLE
                }

            }

        })

        findViewById<ImageView?>(R.id.ic_close)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<TextView?>(R.id.tv_history_order)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                HistoryEntrustActivity.enter2(context)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching here as well as at start means the list is reloaded after returning from the
        // history screen.
        getCurrentEntrust()
    }

    fun initView() {
        curEntrustAdapter = CurrentEntrustAdapter(list)
        findViewById<RecyclerView?>(R.id.rv_all_entrust)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView?>(R.id.rv_all_entrust)?.run {
            // The adapter is bound to the RecyclerView before setEmptyView, because the empty
            // layout is inflated into the bound view.
            curEntrustAdapter.run { bindToRecyclerView(findViewById(R.id.rv_all_entrust))
            setEmptyView(R.layout.item_new_empty) }
        }

        findViewById<RecyclerView?>(R.id.rv_all_entrust)?.adapter = curEntrustAdapter
        // Any child click on a row can cancel that order, but only for status 0, 1 or 3. A row
        // with status 2, for example, is ignored.
        curEntrustAdapter.setOnItemChildClickListener(object: BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                adapter?.let {
                    if (!it.data.isNullOrEmpty()) {
                        try {
                            // A wrong type or a position outside the data throws here, and the
                            // catch below only prints it.
                            val orderBean = it.data.get(i) as Order
                            if ((orderBean?.status == 0)
                                || (orderBean?.status == 1)
                                || (orderBean?.status == 3)
                            ) {
                                // The symbol joins base and count coins and lowercases them. For
                                // example, BTC and USDT become btcusdt.
                                deleteOrder(
                                    orderBean.id.toString(),
                                    (orderBean.baseCoin + orderBean.countCoin).toLowerCase(), i
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        })
    }

    private fun getCurrentEntrust() {
        val loginManager = LoginManager.getInstance()
        // With no login nothing is requested, and the list keeps whatever it last showed.
        if (!loginManager.isLogin) {
            return
        }
        showProgressDialog()
        ApiClient.instance.getCurrentOrders(coinMapBean.symbol)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<EntrustBean?>() {
                override fun onSuccess(bean: EntrustBean?) {
                    cancelProgressDialog()
                    // The server's orders are copied into a new ArrayList, and initView builds a
                    // new adapter around them.
                    list = ArrayList<Order>(bean?.orderList ?: throw NullPointerException())
                    initView()
                }

                override fun onFailure(i: Int, s: String?) {
                    super.onFailure(i, s)
                    cancelProgressDialog()
                    // The failure message is shown to the user and also logged with its code.
                    DisplayUtil.showSnackBar(window?.decorView, s, false)
                    Log.d(TAG, "======error:==$i:msg+$s")
                }

            })

    }

    /**
     * 删除挂单
     * @param order_id String
     * @param symbol String
     * @param pos Int
     */
    private fun deleteOrder(order_id: String, symbol: String, pos: Int) {
        ApiClient.instance.cancelOrder(order_id, symbol)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any?>() {
                override fun onSuccess(o: Any?) {
                    // Removes the row at the position captured when it was tapped, without
                    // fetching the list again.
                    curEntrustAdapter.remove(pos)
                    DisplayUtil.showSnackBar(window?.decorView, context?.getString(R.string.common_tip_cancelSuccess))
                }

                override fun onFailure(code: Int, s: String?) {
                    super.onFailure(code, s)
                    // A null message is shown as empty text.
                    DisplayUtil.showSnackBar(window?.decorView, s ?: "", false)
                }

            })
    }


}
