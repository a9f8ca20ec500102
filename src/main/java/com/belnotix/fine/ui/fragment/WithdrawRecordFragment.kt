/*
 * Shows one coin's withdrawal records in pages of ten, loading the next page when the list reaches
 * its end. Each time the tab shows, and on each pull to refresh, the list starts again from page
 * one. The page counter and the last reported page total decide whether loading continues. A
 * failed request moves the counter back so the same page is asked for again. A tap passes the
 * record and scene through CashFlowDetailNewActivity's shared LiveData before that screen opens.
 */
package com.belnotix.fine.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.CashFlowDetailNewActivity
import com.belnotix.fine.new_version.adapter.WithdrawRecordNewAdapter
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A coin's withdrawals, newest first, a page at a time as the list reaches its end; a tap opens the
 * withdrawal's detail (where a waiting one can be cancelled).
 */
class WithdrawRecordFragment : LazyLoadBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    var coin = ""
    private var page = 1
    private val pageSize = 10
    /**
     * Holds the page total from the latest answer; it starts at 0, so a load-more request before
     * any answer ends loading at once.
     */
    private var mTotal = 0
    /**
     * The adapter is given this list, and a tap reads its record from the list by position.
     */
    private val beanList = ArrayList<CashFlowwithdraw.Finance>()
    private var mAdapter: WithdrawRecordNewAdapter? = null

    companion object {
        /** walletId is the caller's own: the list is the coin's withdrawals. */
        @JvmStatic
        fun newInstance(coin: String, walletId: String, currentIndex: Int): WithdrawRecordFragment {
            val fragment = WithdrawRecordFragment()
            fragment.arguments = Bundle().apply {
                // initData reads the coin back under this key.
                putString("selectedCoin", coin)
                putInt("currentIndex", currentIndex)
            }
            return fragment
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_withdraw_record

    override fun initData() {
        // Without arguments, the coin is an empty string.
        coin = arguments?.getString("selectedCoin") ?: ""
    }

    override fun initView() {
        val records = view!!.findViewById<RecyclerView>(R.id.withdraw_records)
        mAdapter = WithdrawRecordNewAdapter(beanList)
        records.layoutManager = LinearLayoutManager(context)
        mAdapter!!.bindToRecyclerView(records)
        // The empty layout shows while the list has no records.
        mAdapter!!.setEmptyView(R.layout.ly_empty_withdraw_address)
        mAdapter!!.setLoadMoreView(CustomLoadMoreView())
        mAdapter!!.setOnLoadMoreListener(this, records)
        mAdapter!!.setOnItemClickListener { _, _, position ->
            CashFlowDetailNewActivity.liveData4Scene.postValue(CashFlowSceneBean.Scene("withdraw", getString(R.string.withdrawal_record)))
            CashFlowDetailNewActivity.liveData4CashFlowwithdraw.postValue(beanList[position])
            CashFlowDetailNewActivity.enter2(context!!)
        }
        // Pull to refresh takes the same path as showing the tab: it goes back to page 1.
        view!!.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh).setOnRefreshListener { onFragmentResume() }
    }

    /** Each time the tab shows, the first page is fetched again. */
    override fun onFragmentResume() {
        // Going back to page 1 makes the next answer count as a first page.
        page = 1
        getWithdrawRecord()
    }

    override fun onLoadMoreRequested() {
        // For example, with a pageTotal of 3, pages 2 and 3 are fetched, and at page 3 loading is
        // marked ended.
        if (page >= mTotal) {
            mAdapter?.loadMoreEnd()
        } else {
            page++
            getWithdrawRecord()
        }
    }

    private fun getWithdrawRecord() {
        ApiClient.instance.getWithdrawRecords(coin, LoginManager.getInstance().userInfo?.id.toString(), "id", true, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowwithdraw>() {
                override fun onSuccess(data: CashFlowwithdraw?) {
                    // The refresh indicator stops before the null check, so it also stops when
                    // there is no data.
                    view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing = false
                    data ?: return
                    mTotal = data.pageTotal
                    // The second argument is true only for page 1, which tells the adapter that a
                    // first page has arrived.
                    mAdapter?.addRecordData(data.list, page == 1)
                    mAdapter?.loadMoreComplete()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing = false
                    // For example, if page 2 fails, the counter goes back to 1 and the next
                    // load-more asks for page 2 again; page 1 is never lowered.
                    if (page > 1) page--
                    mAdapter?.loadMoreFail()
                }
            })
    }
}
