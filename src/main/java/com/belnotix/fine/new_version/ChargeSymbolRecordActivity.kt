/*
 * Shows a paged list of cash-flow records for one coin, filtered by a scene and an optional time
 * range. initView reads intent extras, and getData uses them to pick the coin and scene. onResume,
 * the swipe refresh and the time filter each reload with refresh=true, which replaces the list.
 * Scrolling to the last item increments page and appends the next page instead. Each request asks
 * for 20 records, and a shorter reply clears isScrollstatus, which stops scroll loading until a
 * refresh or a new time range sets it back.
 */
package com.belnotix.fine.new_version

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.OTCAssetBean
import com.belnotix.fine.bean.fund.AccountFundCoinMapBean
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

    /**
     * Coin sent to getCashFlow. getData sets it from whichever intent extra is present.
     */
    var selectedCoin: String = ""
    var transactionScene: String = ""
    /**
     * Time bounds chosen in the screening popup, kept so that refresh and scroll loads reuse the
     * last chosen range.
     */
    var startTime: String = ""
    var endTime: String = ""
    var adapter: CashFlowAdapter? = null
    private var OtcCoinMapBean: OTCAssetBean.CoinMap? = null
    private var BiCoinMapBean: AccountFundCoinMapBean? = null

    /**
     * Page number sent with each request. It is reset to 1 on swipe refresh and time selection,
     * and the scroll listener increments it before loading more.
     */
    var page = 1
    /**
     * Cleared when a reply holds fewer than 20 records. While it is false, the scroll listener
     * loads nothing.
     */
    var isScrollstatus = true

    /**
     * Guards the single setMage call made the first time the filter popup is shown.
     */
    var isfrist = true

    /**
     * Backing list given to every CashFlowAdapter that initView creates, so records written here
     * show through whichever adapter is bound.
     */
    var list: ArrayList<CashFlowBean.Finance> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_record)
        // initView must run before getData, because it reads the intent extras that getData
        // inspects.
        initView()
        getData()
        initRefresh()
    }

    /**
     * If both extras are present, the Bi coin wins. If neither is, as with enter2, selectedCoin
     * and transactionScene keep their initial values.
     */
    fun getData() {
        if (BiCoinMapBean != null) {
            selectedCoin = BiCoinMapBean?.fundCoinMapBean?.coinName.toString()
            transactionScene = FUNDS_BI
        } else if (OtcCoinMapBean != null) {
            selectedCoin = OtcCoinMapBean?.coinSymbol.toString()
            transactionScene = FUNDS_OTC
        }
    }

    companion object {
        private const val FUNDS_BI = "bi"
        private const val FUNDS_OTC = "otc"

        /**
         * Starts the screen with no extras.
         */
        fun enter2(context: Context) {
            var intent = Intent(context, ChargeSymbolRecordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Records are fetched only for a logged-in user. The call sits here rather than in
        // onCreate, so it repeats each time the screen comes back to the foreground.
        if (LoginManager.getInstance().isLogin) {
            getOtherRecord(selectedCoin, transactionScene, startTime, endTime,true)
        }
    }

    private fun initRefresh() {
        findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.setAssetTopUpListener(object : ScreeningPopupWindowView.AssetTopUpListener{
            // The startTime parameter shadows the field, hence the qualified assignments. The
            // request uses the new values directly.
            override fun onTimeSelected(startTime: String, end: String) {
                this@ChargeSymbolRecordActivity.endTime = end
                this@ChargeSymbolRecordActivity.startTime = startTime
                page = 1
                isScrollstatus = true
                getOtherRecord(selectedCoin, transactionScene, startTime, end,true)
            }
        })
        findViewById<PersonalCenterView>(R.id. title_layout)?.setListener(object : PersonalCenterView.PersonalCenterListener{
            override fun onSearchClick() {
            }

            override fun onShareClick() {
            }

            override fun onFilterClick() {
                // Toggles the popup between VISIBLE and GONE.
                if (findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.visibility==View.VISIBLE){
                    findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.visibility=View.GONE
                }else{
                    findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.visibility=View.VISIBLE
                    if (isfrist){
                        isfrist=false
                        findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.setMage()
                    }
                }
            }

            override fun onBackClick() {
            }

        })
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                this@ChargeSymbolRecordActivity.page = 1
                this@ChargeSymbolRecordActivity.isScrollstatus = true
                getOtherRecord(selectedCoin, transactionScene, startTime, endTime,true)
            }

        })

        // Loads the next page once scrolling stops on the last item
        findViewById<RecyclerView>(R.id.recycler_view)?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated on every scroll, so it is current when the scroll settles.
            var lastVisiblePosition = 0
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisiblePosition = ((recyclerView?.layoutManager) as LinearLayoutManager).findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: when the adapter reports 20 items and position 19 is the last
                    // visible one, 19 + 1 matches, page goes from 1 to 2, and the next 20 records
                    // are appended.
                    if (lastVisiblePosition + 1 == adapter?.itemCount && isScrollstatus) {
                        this@ChargeSymbolRecordActivity.page++
                        getOtherRecord(selectedCoin, transactionScene, startTime, endTime,false)
                    }
                }
            }
        })
    }

    fun refreshView(bean: ArrayList<CashFlowBean.Finance>) {
        // Appends a further page for scroll loads, whereas refreshes replace the list inside
        // getOtherRecord.
        list.addAll(bean)
        adapter?.notifyDataSetChanged()
    }

    fun initView() {
        intent?.let {
            // Both extras are read again on every call, including when onSuccess calls initView
            // after a refresh.
            BiCoinMapBean = it.getParcelableExtra(FUNDS_BI)
            OtcCoinMapBean = it.getParcelableExtra(FUNDS_OTC)
        }
        if (findViewById<RecyclerView>(R.id.recycler_view)!=null){
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
            // Each call creates a new adapter that wraps the same list.
            val adapter = CashFlowAdapter(list)
            this.adapter = adapter
            adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_view))
            adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
            adapter.preLoadNumber = 2
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        }
    }

    /**
     * Page size is fixed at 20, and the page number comes from the page field rather than a
     * parameter. The progress dialog shown here is dismissed on both success and error.
     */
    fun getOtherRecord(symbol: String, transactionScene: String, startTime: String, endTime: String,refresh:Boolean) {
        showProgressDialog()
        ApiClient.getInstance().getCashFlow(symbol, transactionScene, startTime, endTime, 20, page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<CashFlowBean>() {
                    override fun onSuccess(bean: CashFlowBean?) {
                        dismissProgressDialog()
                        bean?.financeList?.let {
                            // Example: a reply of 12 records sets isScrollstatus to false and ends
                            // scroll paging. A reply of exactly 20 keeps it true, so the next
                            // scroll load may return fewer or none.
                            if ((it.size.toInt() ?: 0) < 20) {
                                this@ChargeSymbolRecordActivity.isScrollstatus = false
                            }
                           // A refresh clears the list and rebuilds the adapter through initView.
                           // Otherwise the records are appended.
                           if (refresh){
                               list.clear()
                               list.addAll(it as ArrayList<CashFlowBean.Finance>)
                               initView()
                           }else{
                               refreshView(it as ArrayList<CashFlowBean.Finance>)
                           }

                        }
                        // Stops the swipe spinner whether or not the reply carried a list.
                        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing=false
                    }

                    // The list is left unchanged, and only a snackbar shows the message.
                    override fun onError(message: String?) {
                        super.onError(message)
                        dismissProgressDialog()
                        DisplayUtil.showSnackBar(window?.decorView, message, false)
                        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing=false
                    }
                })
    }
}
