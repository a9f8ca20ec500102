/*
 * Shows a paged list of withdrawal records for one coin in a pull-to-refresh RecyclerView and
 * opens a detail screen when a row is tapped. A refresh clears the shared beanListOther list and
 * fetches the first page. Load-more requests raise page and fetch the next page. Both paths go
 * through getOtherRecord, whose callbacks read the mIsLoadMore and mIsError flags to decide
 * between replacing or appending rows and between ending or failing the load. initView must build
 * the adapter before any fetch result arrives, or the updates reach a null adapter.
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
import com.belnotix.fine.bean.fund.TransferRecordBean
import com.belnotix.fine.bean.fund.withdrawbean
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.CashFlowDetailNewCUSDActivity
import com.belnotix.fine.new_version.adapter.WithdrawalrecordRecordNewAdapter
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WithdrawalrecordRecordFragment : LazyLoadBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Set by onFailure and read once by the next load-more request, which clears it instead of
     * fetching again.
     */
    private var mIsError: Boolean = false
    /**
     * Chooses the onSuccess branch: false replaces the first page and stores mTotal, true appends
     * rows to the adapter.
     */
    private var mIsLoadMore: Boolean = false
    override var TAG: String = WithdrawalrecordRecordFragment::class.java.simpleName
    var beanList = ArrayList<TransferRecordBean.data>()
    /**
     * The same list instance the adapter is built with, so clearing it here also empties the
     * adapter's rows.
     */
    var beanListOther = ArrayList<withdrawbean.Finance>()
    var coin: String = ""
    /**
     * One-based page number sent with each request; onRefresh callers reset it to 1.
     */
    private var page = 1
    private var pageSize = 10
    private var curIndex = 0
    var mAdapter: WithdrawalrecordRecordNewAdapter? = null
    private var marketName: String? = null
    /**
     * Taken only from a first-page response (getPageTotal) and compared with page to stop
     * load-more.
     */
    private var mTotal = 0

    companion object {
        const val INNER_TRANSFER = 0x000
        const val Withdrawal_TRANSFER = 0x004


        // 充值
        const val RECHARGE_INDEX = 0x001

        // 提现
        const val WITHDRAW_INDEX = 0x003

        @JvmStatic
        fun newInstance(coin: String, param1: Int): WithdrawalrecordRecordFragment {
            val transactionRecordLeftFragment = WithdrawalrecordRecordFragment()
            val bundle = Bundle()
            bundle.putString("selectedCoin", coin)
            bundle.putInt("currentIndex", param1)
            transactionRecordLeftFragment.arguments = bundle
            return transactionRecordLeftFragment
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Throws if the fragment was created without the "selectedCoin" argument, so
            // newInstance is the expected way to build it.
            coin = getString("selectedCoin")!!
            curIndex = getInt("currentIndex")

        }
    }


    override fun initView() {
        initRefreshLayout()
        withdrawInitView()
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        onCreate(null)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_withdraw_record
    }


    private fun initRefreshLayout() {
        // With no view yet, neither the refresh colours, the first load nor the swipe listener are
        // set up.
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh) ?: return
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)

        // Posting to the RecyclerView runs the first load after layout, showing the spinner while
        // page one loads.
        view?.findViewById<RecyclerView>(R.id.withdraw_records)?.post(Runnable {
            swipeRefreshLayout.isRefreshing = true
            onRefresh()
        })

        //刷新
        swipeRefreshLayout.setOnRefreshListener {
            // After a 650 ms delay, resets to page 1, reloads, and stops load-more while the new
            // first page comes in.
            ThreadUtils.postDelayed(Runnable {
                page = 1
                onRefresh()
                mAdapter?.setEnableLoadMore(false)
            }, 650)

        }
    }

    /**
     * Clearing both flags makes the next success take the replace path and store a new mTotal.
     */
    private fun onRefresh() {
        beanListOther.clear()
        mAdapter?.notifyDataSetChanged()
        mIsError = false
        mIsLoadMore = false
        getOtherRecord(coin)
    }


    override fun onLoadMoreRequested() {
        // Worked case: with page 3 and mTotal 3, loadMoreEnd is shown; with page 1, mTotal 3 and
        // no error, page becomes 2 and the next page is fetched.
        ThreadUtils.postDelayed(Runnable {
            val total = mAdapter?.itemCount
            if (total != null) {
                if (page >= mTotal) {
                    mAdapter?.loadMoreEnd()
                } else {
                    if (!mIsError) {
                        page += 1
                        mIsLoadMore = true
                        getOtherRecord(coin)
                    } else {
                        mIsError = false
                        mAdapter?.loadMoreFail()
                    }
                }
            }
        }, 650)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_withdraw_record,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Reloads the list for any returned result, whatever the request or result code.
        onRefresh()
    }


    fun withdrawInitView() {
        mAdapter = WithdrawalrecordRecordNewAdapter(beanListOther)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.withdraw_records).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.withdraw_records)?.adapter = mAdapter
        // Binding lets the adapter drive the empty view and the load-more footer on this
        // RecyclerView.
        mAdapter!!.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.withdraw_records))
        mAdapter!!.setEmptyView(R.layout.ly_empty_withdraw_address)
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        mAdapter?.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.withdraw_records))
        mAdapter?.inuserid = LoginManager.getInstance().getUserInfo().id
        // The scene and the tapped record are posted to static LiveData before the detail activity
        // starts, so that screen can read them when it opens.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            var b = beanListOther[position]
            CashFlowDetailNewCUSDActivity.liveData4Scene.postValue(
                CashFlowSceneBean.Scene(
                    "otc_transfer",
                    getString(R.string.Withdrawals_record)
                )
            )
            CashFlowDetailNewCUSDActivity.liveData4CashFlowwithdraw.postValue(beanListOther[position])
            CashFlowDetailNewCUSDActivity.enter2(context!!)
        }
    }


    private fun getOtherRecord(coin: String) {
        beanList.clear()
        // Requests the current page and pageSize for the coin and the logged-in user id, on an IO
        // thread, with the callbacks run on the main thread.
        ApiClient.instance.getWithdrawRecord(
            page, pageSize,
            coin, "id", true
            , LoginManager.getInstance().userInfo.id.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<withdrawbean>() {
                override fun onSuccess(t: withdrawbean?) {
                    Log.d(TAG, "=====获取提现记录：=====" + t)
                    t?.let {
                        if (!mIsLoadMore) {
                            mTotal = t.getPageTotal()
                            beanListOther.addAll(t.list)
                            // setNewData gets the fragment's own list, so the adapter keeps
                            // sharing beanListOther.
                            mAdapter?.setNewData(beanListOther)
                        } else {
                            // Appended rows go through the adapter, and mTotal from the first page
                            // is kept.
                            mAdapter?.addRecordData(t.list, false)
                            mAdapter?.loadMoreComplete()
                        }
                        // Stops the refresh spinner only when a response body is present.
                        view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing =
                            false
                    }
                }

                override fun onFailure(code: Int, e: String?) {
                    super.onFailure(code, e)
                    // Undoes the increment made by onLoadMoreRequested, so a retry asks for the
                    // same page.
                    page -= 1
                    // Once set, the next load-more request reports failure and clears it.
                    mIsError = true
                    if (mIsLoadMore) mAdapter?.loadMoreFail()
                    view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing =
                        false
                    Log.d(TAG, "=======获取内部转账记录：=====" + e)
                }

            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
