/*
 * Shows a paged list of transfer records for one coin, with pull-to-refresh and load-more in a
 * RecyclerView. initView wires the refresh layout and adapter, then posts a first refresh.
 * onRefresh clears the list and calls getOtherRecord, which fetches the current page. The response
 * replaces the list on a refresh or appends to it on a load-more. The callbacks share page,
 * mTotal, mIsLoadMore, mIsError and beanListOther, and which success or failure branch runs
 * depends on these flags.
 */
package com.belnotix.fine.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.CashFlowDetailNewActivity
import com.belnotix.fine.new_version.adapter.TransferRecordNewAdapter
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_withdraw_record.*

class TransferRecordFragment : LazyLoadBaseFragment(),
        BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        @JvmStatic
        fun newInstance(coin: String, param1: Int): TransferRecordFragment {
            // Stores the coin and index under the keys that onCreate reads back, so the values
            // survive fragment recreation.
            val fragment = TransferRecordFragment()
            val args = Bundle()
            args.putString("selectedCoin", coin)
            args.putInt("currentIndex", param1)
            fragment.arguments = args
            return fragment
        }

        /**
         * 提现记录
         */
        const val WITHDRAW_INDEX = 0

        /**
         * 充值纪录
         */
        const val RECHARGE_INDEX = 1

        const val OTHER_INDEX = 2

        const val OTC_TRANSFER = 3
    }

    override var TAG: String = TransferRecordFragment::class.java.simpleName
    private var mIsLoadMore = false
    private var mIsError = false
    var mAdapter : TransferRecordNewAdapter? = null

    private var pageSize = 10 //设置一次控制在10
    private var curIndex: Int = 0
    private var marketName: String? = null
    var beanList = ArrayList<CashFlowBean.Finance>()
    var beanListOther = ArrayList<CashFlowwithdraw.Finance>()
    private var page = 1

    private var mTotal = 0

    var coin:String = ""

    override fun onResume() {
        super.onResume()
        // 重新读取参数
        onCreate(null)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If arguments exist they must contain "selectedCoin"; a missing key throws here
            // because of the non-null assertion.
            coin = arguments!!.getString("selectedCoin")!!
            curIndex = arguments!!.getInt("currentIndex")
        }
    }

    override fun initView() {
        initRefreshLayout()
        withdrawInitView()

    }
    fun withdrawInitView() {
        // The adapter is built on beanListOther, the same list the click handler indexes, so row
        // positions match list positions.
        mAdapter = TransferRecordNewAdapter(beanListOther)
        withdraw_records?.layoutManager = LinearLayoutManager(context)
        withdraw_records?.adapter = mAdapter
        mAdapter?.bindToRecyclerView(withdraw_records)
        mAdapter?.setEmptyView(R.layout.ly_empty_withdraw_address)
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        mAdapter?.setOnLoadMoreListener(this, withdraw_records)
        mAdapter?.setOnItemClickListener { _, _, i ->
            val finance = beanListOther[i]
            // The scene and the clicked record are posted to the detail activity's shared LiveData
            // before it starts, so the detail screen finds them there rather than in Intent
            // extras.
            CashFlowDetailNewActivity.liveData4Scene.postValue(CashFlowSceneBean.Scene("otc_transfer", getString(R.string.transfer_text_record)))
            CashFlowDetailNewActivity.liveData4CashFlowwithdraw.postValue(beanListOther[i])
            CashFlowDetailNewActivity.enter2(context!!)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_withdraw_record, container, false)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_withdraw_record
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun initRefreshLayout() {
        withdraw_refresh?.let {
            it.setColorSchemeResources(R.color.colorPrimary)
            withdraw_records?.apply {
                // Posting to the RecyclerView delays the first load until the view is attached,
                // and shows the spinner right away. page is still 1 at this point.
                post {
                    it.isRefreshing = true
                    onRefresh()
                }
            }
            it.setOnRefreshListener {
                // After a 650 ms delay, page is reset to 1 before refetching. Load-more is
                // switched off while the first page reloads.
                ThreadUtils.postDelayed({
                    page = 1
                    onRefresh()
                    mAdapter?.setEnableLoadMore(false)
                }, 650)
            }
        }
    }

    private fun onRefresh() {
            // Clearing and notifying first removes stale rows before the response arrives.
            // mIsLoadMore = false sends the response down the replace branch.
            beanListOther.clear()
            mAdapter?.notifyDataSetChanged()
        mIsLoadMore = false
        getOtherRecord(coin)
    }
    override fun onLoadMoreRequested() {
        ThreadUtils.postDelayed(Runnable {
            mAdapter?.let {
                // Pages are compared against mTotal, which is set only by a first-page response.
                // For example, with mTotal = 3 and page = 3, loadMoreEnd is shown and no request
                // is made.
                val nowcount = it.itemCount
                when {
                    page >= mTotal -> mAdapter?.loadMoreEnd()
                    !mIsError -> {
                        page++
                        mIsLoadMore = true
                            getOtherRecord(coin)
                    }
                    else -> {
                        // After a failed load, this request only shows the failure and clears the
                        // flag, so the next request fetches again.
                        mIsError = false
                        mAdapter?.loadMoreFail()
                    }
                }
            }
        }, 650)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // Any returning result reloads the list, whatever the request or result code.
                onRefresh()
    }

    private fun getOtherRecord( coin:String) {
        // Runs on the IO scheduler and delivers on the main thread so the callbacks can touch
        // views. The user id comes from the logged-in user's info.
        ApiClient.instance.getTransferRecords(page, pageSize, "1", coin, "id", true, LoginManager.getInstance().getUserInfo().id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<CashFlowwithdraw>() {
                    override fun onSuccess(t: CashFlowwithdraw?) {
                        // A null body is ignored, so neither the list nor the refresh spinner
                        // changes.
                        t?.let {
                            mIsError = false
                            Log.d(TAG, "=====获取划转记录：=====$t")
                            if (!mIsLoadMore) {
                                // On a first-page load, the total page count is stored for the
                                // load-more end check, and the results are added to the cleared
                                // list.
                                mTotal = t.pageTotal
                                beanListOther.addAll(t.list)
                                mAdapter?.setNewData(beanListOther)
                            } else {
                                mAdapter?.addRecordData(t.list, false)
                                mAdapter?.loadMoreComplete()
                            }
                            withdraw_refresh?.isRefreshing = false
                        }

                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        // Decrementing page undoes the increment made in onLoadMoreRequested, so a
                        // retry asks for the same page. mIsError makes the next load-more request
                        // report failure instead of fetching.
                        page--
                        mIsError = true
                        if (mIsLoadMore) mAdapter?.loadMoreFail()
                        withdraw_refresh?.isRefreshing = false
                    }
                })
    }


    override fun initData() {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
