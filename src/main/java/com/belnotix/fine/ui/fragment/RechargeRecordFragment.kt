/*
 * Loads the deposit records for one coin in pages of ten and shows them in a pull-to-refresh list
 * that can load more pages, opening a detail screen when a row is tapped. onFirstVisible sets up
 * the refresh layout and then the adapter, and a posted runnable starts the first load.
 * refreshData empties the list and calls getRechargeRecord. Its success callback replaces or
 * appends rows depending on mIsLoadMore. The fields page, mTotal, mIsLoadMore and mIsError are
 * shared between the refresh, load-more and response callbacks.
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
import android.widget.LinearLayout
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.CashFlowDetailActivity
import com.belnotix.fine.new_version.adapter.RechargeRecordNewAdapter
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RechargeRecordFragment : LazyLoadBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    var coin: String = ""
    /**
     * Page count taken from pageTotal of a non-load-more response; while it is still 0, any
     * load-more request ends the list.
     */
    private var mTotal = 0
    var beanListOther = ArrayList<CashFlowBean.Finance>()
    /**
     * Set by a failed request so the next load-more request shows a failure footer instead of
     * fetching.
     */
    private var mIsError = false
    /**
     * Chooses in onSuccess whether the response replaces the list (false) or is appended (true).
     */
    private var mIsLoadMore = false
    /**
     * One-based page sent with each request; load-more raises it before fetching and a failure
     * lowers it again.
     */
    private var page: Int = 1
    private var pageSize: Int = 10
    var mAdapter: RechargeRecordNewAdapter? = null
    private var marketName: String? = null;
    private var curIndex = 0

    companion object {
        const val RECHARGE_INDEX = 0
        @JvmStatic
        fun newInstance(coin: String, currentIndex: Int): RechargeRecordFragment {
            val fragment = RechargeRecordFragment()
            val args = Bundle()
            args.putString("selectedCoin", coin)
            args.putInt("currentIndex", currentIndex)
            fragment.arguments = args
            return fragment
        }
    }

    override var TAG: String = RechargeRecordFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // A missing coin argument throws here, so the fragment cannot run without one.
            coin = getString("selectedCoin") ?: throw NullPointerException()
            curIndex = getInt("currentIndex")
        }

    }

    override fun onFirstVisible() {
        initRefreshLayout()
        initView()
    }

    private fun initRefreshLayout() {

        val srl = view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)
        if (srl != null) {
            srl.setColorSchemeResources(R.color.colorPrimary)
            val findViewById = view?.findViewById<RecyclerView>(R.id.withdraw_records)
            if (findViewById != null) {
                // Posting delays the first load until after onFirstVisible has also run initView,
                // so mAdapter exists when refreshData uses it.
                findViewById.post(Runnable {
                    srl.isRefreshing = true
                    refreshData()
                })
            }
            srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // After 650 ms the page is reset to 1 before reloading, and load-more is
                    // switched off during the refresh.
                    ThreadUtils.postDelayed({
                        page = 1
                        refreshData()
                        mAdapter?.setEnableLoadMore(false)
                    }, 650)
                }
            })
        }
    }

    private fun refreshData() {
        // Clearing and notifying first makes the list show empty at once; resetting mIsLoadMore
        // makes the response replace rows rather than append them.
        beanListOther.clear()
        mAdapter?.notifyDataSetChanged()
        mIsLoadMore = false
        getRechargeRecord(coin)
    }

    override fun onLoadMoreRequested() {
        ThreadUtils.postDelayed({
            mAdapter?.itemCount?.let {
                // With pageTotal 3, load-more fetches pages 2 and 3, and the next request at page
                // 3 ends the list.
                if (page >= mTotal) {
                    mAdapter?.loadMoreEnd()
                } else {
                    // After a failed request the next load-more request ends in loadMoreFail and
                    // clears mIsError, so the one after asks again.
                    if (!mIsError) {
                        mIsLoadMore = true
                        page++
                        getRechargeRecord(coin)
                    } else {
                        mIsError = false
                        mAdapter?.loadMoreFail()
                    }
                }
            };
        }, 650)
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

    override fun initView() {
        mAdapter = RechargeRecordNewAdapter(beanListOther)
        view!!.findViewById<RecyclerView>(R.id.withdraw_records)
            .layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.withdraw_records)?.adapter = mAdapter
        // The adapter is bound to the same RecyclerView that load-more listens on, and the empty
        // view is shown when there are no rows.
        mAdapter!!.bindToRecyclerView(view!!.findViewById(R.id.withdraw_records))
        mAdapter!!.setEmptyView(R.layout.ly_empty_withdraw_address)
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        mAdapter?.setOnLoadMoreListener(
            this,
            view!!.findViewById(R.id.withdraw_records)
        )
        // The scene and the tapped record are posted to the detail activity's static live data
        // before it is started, so it can read them on open.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            CashFlowDetailActivity.liveData4Scene.postValue(CashFlowSceneBean.Scene("deposit",getString(R.string.assets_action_chargeCoin)))
            CashFlowDetailActivity.liveData4CashFlowBean.postValue(beanListOther[position])
            CashFlowDetailActivity.enter2(context!!)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads the list whatever request or result code comes back.
        refreshData()
    }
    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_withdraw_record
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun getRechargeRecord(coin: String) {
        // Requests the current page of pageSize rows for this coin and the logged-in user's id;
        // the request runs on the io scheduler and results arrive on the main thread.
        ApiClient.instance.getRechargeRecords(coin, "id", true,page, pageSize,LoginManager.getInstance().getUserInfo().id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowBean>() {
                override fun onSuccess(bean: CashFlowBean?) {
                    Log.d(TAG,"=====获取充值记录：==suc==="+bean)
                    mIsError = false
                    bean?.let {

                        // Only a refresh updates mTotal and resets the adapter's data; load-more
                        // responses keep the page count from the first response.
                        if (!mIsLoadMore) {
                            mTotal = bean.pageTotal
                            beanListOther.addAll(it.list)
                            mAdapter?.let {
                                it.setNewData(beanListOther)
                            }

                        } else {
                            // Appends the new page and clears the load-more footer.
                            mAdapter?.addRecordData(bean.list,false)
                            mAdapter?.loadMoreComplete()
                        }
                        view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing = false
                    }

                }

                override fun onFailure(code: Int, response: String?) {
                    super.onFailure(code, response)
                    // Undoes the page step made by load-more, so retrying asks for the same page.
                    page--
                    mIsError = true
                    // Only load-more shows the failure footer; a refresh just stops the spinner.
                    if (mIsLoadMore) mAdapter?.loadMoreFail()
                    view?.findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh)?.isRefreshing = false
                    Log.d(TAG,"=======获取充值记录：=failed===="+ response)
                }
            })
    }
}
