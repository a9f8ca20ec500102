/*
 * Shows a paged list of cash-flow records for one coin and transaction scene, optionally narrowed
 * to a time range picked in a screening panel. The coin and scene come from intent extras read in
 * onCreate, and every fetch goes through getOtherRecord, which calls ApiClient.getCashFlow off the
 * main thread and handles the result on the main thread. A refresh result replaces the shared list
 * and rebuilds the adapter through initView, while a load-more result is appended through
 * refreshView. The adapter stays null until the first successful refresh, so scrolling cannot
 * trigger load-more before then.
 */
package com.belnotix.fine.new_version.activity.asset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.new_version.view.ScreeningPopupWindowView
import com.belnotix.fine.ui.adapter.CashFlowAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChargeSymbolRecordActivity : NewBaseActivity() {
    var selectedCoin: String = ""
    var transactionScene: String = ""
    var startTime: String = ""
    var endTime: String = ""
    /**
     * One-based page index sent to the server; time selection and swipe refresh reset it to 1, and
     * reaching the bottom increments it.
     */
    var page = 1
    /**
     * Gates load-more; it is cleared once a response brings fewer than 20 items, and only swipe
     * refresh sets it back to true.
     */
    var isScrollstatus = true
    /**
     * Lets setMage run only the first time the screening panel is shown.
     */
    var isfrist = true
    /**
     * The adapter is built on this same instance, so the changes made in refreshView and
     * getOtherRecord show up after notifyDataSetChanged.
     */
    var list = arrayListOf<CashFlowBean.Finance>()
    var adapter: CashFlowAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_symbol_record)
        getData()
        initRefresh()
    }

    /**
     * Both extras fall back to an empty string when the launching intent does not carry
     * selected_coin or cash_flow_choose_type.
     */
    fun getData() {
        if (intent != null) {
            selectedCoin = intent.getStringExtra("selected_coin") ?: ""
            transactionScene = intent.getStringExtra("cash_flow_choose_type") ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
        val loginManager = LoginManager.getInstance()
        if (loginManager.isLogin) {
            // Runs on every resume, not only at launch, so coming back to the screen reloads the
            // list with the current filters.
            getOtherRecord(selectedCoin, transactionScene, startTime, endTime, true)
        }
    }

    private fun initRefresh() {
        findViewById< ScreeningPopupWindowView>(R.id.spw_layout)?.setAssetTopUpListener(object : ScreeningPopupWindowView.AssetTopUpListener {
            override fun onTimeSelected(startTime: String, end: String) {
                // Stores the range in fields so later swipe refreshes and load-more calls keep the
                // same filter.
                this@ChargeSymbolRecordActivity.endTime = end
                 this@ChargeSymbolRecordActivity.startTime = startTime
                page = 1
                getOtherRecord(selectedCoin, transactionScene, startTime, end, true)

            }

        })
        findViewById< PersonalCenterView>(R.id.title_layout)?.setListener(object : PersonalCenterView.PersonalCenterListener {
            override fun onLeftClick() {
            }

            override fun onRightClick() {
            }

            override fun onCenterClick() {
                // Tapping the title toggles the screening panel between visible and gone.
                if (findViewById< ScreeningPopupWindowView>(R.id.spw_layout)?.visibility == View.VISIBLE) {
                    findViewById< ScreeningPopupWindowView>(R.id.spw_layout)?.visibility = View.GONE
                } else {
                    findViewById< ScreeningPopupWindowView>(R.id.spw_layout)?.visibility = View.VISIBLE
                    if (isfrist) {
                        isfrist = false
                        findViewById< ScreeningPopupWindowView>(R.id.spw_layout)?.setMage()
                    }
                }
            }

        })
        findViewById< SwipeRefreshLayout>(R.id.swipe_refresh)?.setOnRefreshListener {
            page = 1
            isScrollstatus = true
            getOtherRecord(selectedCoin, transactionScene, startTime, endTime, true)
        }
        findViewById< RecyclerView>(R.id.recycler_view)?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Recorded on every scroll so the idle-state check below knows how far the user
                // got.
                lastPosition = (recyclerView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows loaded, the last visible index is 19, so j is 20 and
                    // equals itemCount, which requests the next page with refresh false.
                    val j = lastPosition + 1
                    if (adapter != null && j == adapter?.itemCount && isScrollstatus) {
                        // 底部加载更多
                        page++
                        getOtherRecord(selectedCoin, transactionScene, startTime, endTime, false)
                    }

                }
            }
        })
    }


    fun refreshView(bean: ArrayList<CashFlowBean.Finance>) {
        // Appends instead of replacing, so earlier pages stay in the list.
        list.addAll(bean)
        adapter?.notifyDataSetChanged()
    }

    fun initView() {
        this.findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.layoutManager  = LinearLayoutManager(this)
            // A new adapter is created on every refresh result, and the field points at it so the
            // scroll listener checks the current item count.
            val adapter = CashFlowAdapter(list)
            this@ChargeSymbolRecordActivity.adapter = adapter
            adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_view))
            // This layout is shown when the list is empty after a refresh.
            adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
            adapter.setMode(2)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        }
    }

    fun getOtherRecord(symbol: String, transactionScene: String, startTime: String, endTime: String, refresh: Boolean) {
        showProgressDialog()
        // Page size is fixed at 20, and the page number comes from the field, not from a
        // parameter.
        ApiClient.instance.getCashFlow(symbol, transactionScene, startTime, endTime, 20, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<CashFlowBean>() {
                    override fun onSuccess(bean: CashFlowBean?) {
                        cancelProgressDialog()
                        bean?.financeList?.let {
                            // A short page means there is nothing further; for example, 7 items
                            // stop any more load-more requests.
                            if (it.size < 20) {
                                isScrollstatus = false
                            }
                            // refresh true rebuilds the list and adapter from this response alone;
                            // false adds the items to the rows already shown.
                            if (refresh) {
                                list.clear()
                                list.addAll(it as ArrayList<CashFlowBean.Finance>)
                                initView()
                            } else {
                                refreshView(it as ArrayList<CashFlowBean.Finance>)
                            }
                        }
                        // Stops the swipe spinner even when the response has no finance list.
                        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
                    }

                    override fun onFailure(code: Int, s: String?) {
                        super.onFailure(code, s)
                        cancelProgressDialog()
                        // Shows the server message in a snackbar; the list keeps its current
                        // contents.
                        DisplayUtil.showSnackBar(window?.decorView, s, false)
                        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
                    }
                })
    }

    companion object {
        /**
         * Starts the screen without extras, so getData leaves both the coin and the scene as empty
         * strings.
         */
        fun enter2(context: Context) {
            val intent2 = Intent(context, ChargeSymbolRecordActivity::class.java)
            context.startActivity(intent2)
        }
    }
}
