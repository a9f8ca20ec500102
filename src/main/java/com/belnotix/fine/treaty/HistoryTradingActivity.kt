/*
 * Shows the user's contract cash-flow transactions in a paged list, with pull-to-refresh and
 * load-more on scroll. Every load goes through loopOrderList4Contract, which fetches a page and
 * passes non-empty results to refreshData for a refresh, or to initView for the first load or a
 * next page. All results collect in the shared list behind the adapter. isFristGetDate keeps a
 * second load from starting while one is pending, and isScrollstatus decides whether the adapter
 * still has to be built.
 */
package com.belnotix.fine.treaty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ContractCashFlowBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.adapter.NewVersionContracBillAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_history_trading.*

class HistoryTradingActivity : NewBaseActivity() {


    var adapter: NewVersionContracBillAdapter? = null
    var isFristGetDate: Boolean = true
    val pageSize: Int = 20

    // Last page number that returned items. A scroll load asks for page + 1.
    var page = 1

    // Backing list shared with the adapter, so appends or clears here show up after
    // notifyDataSetChanged.
    var list = arrayListOf<ContractCashFlowBean.Transactions>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_trading)
        loopOrderList4Contract()
        onSelectClick()
    }

    // Stays true until the first non-empty response. While it is true, initView builds and
    // attaches a new adapter instead of only notifying.
    var isScrollstatus = true

    fun initView(bean: ArrayList<ContractCashFlowBean.Transactions>) {
        list.addAll(bean)
        // After the first load, the adapter already wraps list, so new items only need a notify.
        if(!isScrollstatus){
            adapter?.notifyDataSetChanged()
            return
        }

        adapter = NewVersionContracBillAdapter(list)

        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter?.bindToRecyclerView(recycler_view)

        recycler_view.adapter = adapter
        adapter?.setEmptyView(R.layout.item_new_empty)


    }


    fun onSelectClick() {
        /*
        *  //下拉刷新
        */
        swipe_refresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Restarts paging from page 1. refreshData then replaces the list rather than
                // appending to it.
                page = 1
                isFristGetDate = true
                loopOrderList4Contract(refresh=true,pageSize = pageSize,page = page)

            }
        })

        /*
        *  // 上拉加载
        */
        recycler_view.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires only when scrolling stops with the last row visible. For example, with 20
                // rows and last visible position 19, 19 + 1 == 20. While adapter is null, the
                // comparison is with null and is false, so no load starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter?.itemCount) {
                    // isFristGetDate is false while a request is in flight; page only advances
                    // once the next page comes back with items.
                    if (isFristGetDate) {
                        loopOrderList4Contract(refresh=false,pageSize = pageSize,page = page + 1)
                    }
                }
            }

            var lastVisiblePosition = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisiblePosition =
                    (recyclerView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        })
    }


    // Replaces the list content. If no adapter exists yet, initView adds datas and builds it.
    fun refreshData(datas: ArrayList<ContractCashFlowBean.Transactions>) {
        list.clear()
        if (adapter == null) {
            initView(datas)
            return
        }
        list.addAll(datas)
        adapter?.notifyDataSetChanged()
    }

    companion object {

        fun enter2(context: Context) {
            context.startActivity(Intent(context, HistoryTradingActivity::class.java))
        }
    }

    private fun loopOrderList4Contract(pageSize: Int = 20,page: Int = 1,
                                       refresh: Boolean = false) {
        // Without a login, the load is skipped and the flags stay unchanged.
        if(!LoginManager.checkLogin(this, false)){
            return 
        }
        // Blocks scroll-triggered loads until this request ends.
        isFristGetDate = false
        val observable = ApiClient.instance.getCashFlowList(page = page, pageSize = pageSize)
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // views can be updated.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ResponseObserver<ContractCashFlowBean>() {

                override fun onSuccess(bean: ContractCashFlowBean?) {
                    // A null or empty page leaves the list and page unchanged, so the next scroll
                    // asks for the same page number again.
                    if (bean != null && bean.transactionsList != null && bean.transactionsList.isNotEmpty()) {

                        if (refresh) {
                            refreshData(bean.transactionsList as ArrayList<ContractCashFlowBean.Transactions>)
                        } else { //分页

                            initView(bean.transactionsList as ArrayList<ContractCashFlowBean.Transactions>)
                        }
                        isScrollstatus = false
                        // Only paginated loads advance the page. On refresh, onRefresh has already
                        // set it to 1.
                        if (!refresh) this@HistoryTradingActivity.page = page
                    }
                    swipe_refresh?.isRefreshing = false
                    isFristGetDate = true
                }

                // A failure leaves the list as is, stops the spinner and releases the guard so a
                // later scroll or pull can retry.
                override fun onFailure(code: Int, s: String?) {
                    ToastUtils.show(s)
                    swipe_refresh?.isRefreshing = false
                    isFristGetDate = true
                }
            })

    }

}
