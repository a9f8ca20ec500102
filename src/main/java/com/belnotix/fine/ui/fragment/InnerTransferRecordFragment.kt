/*
 * Shows a paged, pull-to-refresh list of transfer records for one coin, fetched for the logged-in
 * user. newInstance packs the coin into the arguments, and onCreate reads it back. When the lazy
 * load fires initData, it builds the adapter and starts the first fetch. Refreshes and load-more
 * requests both go through getOtherRecord, and onSuccess replaces or appends rows depending on
 * mIsLoadMore. The fields page, mTotal, mIsLoadMore and mIsError carry paging state between the
 * async callbacks and the next request.
 */
package com.belnotix.fine.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.bean.fund.TransferRecordBean
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.CashFlowDetailNewActivity
import com.belnotix.fine.new_version.adapter.InnerTransferRecordNewAdapter
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InnerTransferRecordFragment : LazyLoadBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    override var TAG: String = InnerTransferRecordFragment::class.java.simpleName
    private var marketName: String? = null
    /**
     * One-based page sent with the next request; a refresh resets it to 1, and each load-more
     * raises it by one.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Page count taken from pageTotal, updated only on a refresh response and compared with page
     * to decide when to stop loading more.
     */
    private var mTotal: Int = 0
    private var curIndex: Int = 0

    var mAdapter: InnerTransferRecordNewAdapter? = null
    private var mIsError: Boolean = false
    /**
     * Tells onSuccess whether to replace the list (refresh) or append a page (load more).
     */
    private var mIsLoadMore: Boolean = false

    var beanList: ArrayList<TransferRecordBean.data> = ArrayList()
    /**
     * Backing list for the adapter; the item click handler indexes it by adapter position.
     */
    var beanListOther: ArrayList<CashFlowwithdraw.Finance> = ArrayList()
    var coin: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The non-null assertion throws if the arguments lack "selectedCoin", so create the
            // fragment through newInstance.
            coin = it.getString("selectedCoin")!!
            curIndex = it.getInt("currentIndex")
        }
    }

    /**
     * lazyload 返回到页面后请求数据
     */
    override fun initData() {
        initRefreshLayout()
        withdrawInitView()
    }

    override fun onResume() {
        super.onResume()
        onCreate(null)
    }
    /**
     * 处理默认页面刷新隐藏
     */
    private fun initRefreshLayout() {
        val refresh = view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)
        if (refresh != null) {
            refresh.setColorSchemeResources(R.color.colorPrimary)
            val records = view?.findViewById<RecyclerView>(R.id.withdraw_records)
            // Posting to the RecyclerView runs this after the view is attached, then shows the
            // spinner and loads page 1 as the initial fetch.
            records?.post {
                refresh.isRefreshing = true
                onRefresh()
            }

            refresh.setOnRefreshListener {
                // After the delay, paging restarts from the first page, and load more is turned
                // off while the refresh runs.
                ThreadUtils.postDelayed({
                    page = 1
                    onRefresh()
                    mAdapter?.setEnableLoadMore(false)
                }, 650L)
            }
        }
    }

    private fun onRefresh() {
        // The list is emptied only when the response arrives, so on failure the adapter still
        // holds the old rows until the next setNewData.
        mIsLoadMore = false
        getOtherRecord(coin)
    }

    override fun onLoadMoreRequested() {
        ThreadUtils.postDelayed({
            mAdapter?.let { adapter ->
                val loadMoreSize = adapter.itemCount
                // With mTotal at 3, load more fetches page 2 and then page 3, and the next request
                // hits loadMoreEnd. Before any refresh succeeds, mTotal is 0, so the end footer
                // shows at once.
                if (page >= mTotal) {
                    mAdapter?.loadMoreEnd()
                } else {
                    // Once mIsError is set by onFailure, the next load-more request shows the
                    // failure footer and clears it, so the one after asks again.
                    if (!mIsError) {
                        page++
                        mIsLoadMore = true
                        getOtherRecord(coin)
                    } else {
                        mIsError = false
                        mAdapter?.loadMoreFail()
                    }
                }
            }
        }, 650L)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_withdraw_record, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    //宿主Activity回调该方法
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result from the host Activity reloads the list from the first page.
        page = 1
        onRefresh()
    }

    override fun initView() {
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_withdraw_record
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun withdrawInitView() {
        mAdapter = InnerTransferRecordNewAdapter(beanListOther)
        // The non-null assertion needs the view to exist, which holds because initData calls this
        // method.
        view?.findViewById<RecyclerView>(R.id.withdraw_records)!!.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        view?.findViewById<RecyclerView>(R.id.withdraw_records)?.let {
            it.adapter = mAdapter
        }
        // The adapter is bound before setEmptyView, because the layout-id form of setEmptyView
        // inflates into the bound RecyclerView.
        mAdapter!!.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.withdraw_records))
        mAdapter!!.setEmptyView(R.layout.ly_empty_withdraw_address)
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        // Registers this fragment, so scrolling to the footer calls onLoadMoreRequested.
        mAdapter?.setOnLoadMoreListener(this, view?.findViewById(R.id.withdraw_records))
        mAdapter?.inuserid = LoginManager.getInstance().getUserInfo().id
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            beanListOther[position]
            // Both values go to static LiveData on CashFlowDetailNewActivity before enter2 starts
            // it, so the detail screen can read the scene and the clicked record.
            CashFlowDetailNewActivity.liveData4Scene.postValue(
                CashFlowSceneBean.Scene(
                    "otc_transfer",
                    getString(R.string.transfer_text_record)
                )
            )
            CashFlowDetailNewActivity.liveData4CashFlowwithdraw.postValue(beanListOther[position])
            CashFlowDetailNewActivity.enter2(context!!)

        }
    }

    private fun getOtherRecord(s: String) {
        beanList.clear()
        // Clears only beanList; beanListOther is cleared when a refresh succeeds, so a load-more call keeps
        // the rows already shown and only appends the new page.
        ApiClient.instance.getTransferRecords(page, pageSize, "2", s, "id", true, LoginManager.getInstance().getUserInfo().id.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowwithdraw>() {
                override fun onSuccess(value: CashFlowwithdraw?) {
                    Log.d(TAG, "=====获取内部转账记录：" + value)
                    if (value != null) {
                        mIsError = false
                        if (!mIsLoadMore) {
                            // Only a refresh updates mTotal and swaps in the list. It clears
                            // beanListOther and refills it from the response before handing it to
                            // the adapter.
                            this@InnerTransferRecordFragment.mTotal = value.pageTotal
                            beanListOther.clear()
                            beanListOther.addAll(value.getList())
                            mAdapter?.setNewData(beanListOther)

                        } else {
                            // Appends the new page, then loadMoreComplete hides the loading footer
                            // so the next scroll can ask again.
                            mAdapter?.addRecordData(value.getList(), false)
                            mAdapter?.loadMoreComplete()
                        }
                        // Stops the pull-to-refresh spinner on both the refresh and load-more
                        // paths.
                        view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing = false
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                    // Undoes the page++ from onLoadMoreRequested so the same page is requested
                    // again. If page 3 fails, page returns to 2, and the next successful request
                    // raises it back to 3.
                    page--
                    mIsError = true
                    // Only a load-more failure shows the failure footer, while a refresh failure
                    // just stops the spinner.
                    if (mIsLoadMore) mAdapter?.loadMoreFail()
                    view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing = false

                    Log.d(TAG, "=======获取内部转账记录：" + message)

                }
            })

    }

    companion object {
        const val INNER_TRANSFER = 0
        const val RECHARGE_INDEX = 1

        const val WITHDRAW_INDEX = 3

        @JvmStatic
        fun newInstance(coin: String, param1: Int) =
            InnerTransferRecordFragment().apply {
                arguments = Bundle().apply {
                    putString("selectedCoin", coin)
                    // Stored under "currentIndex" and read into curIndex in onCreate.
                    putInt("currentIndex", param1)//位置标识
                }
            }
    }
}
