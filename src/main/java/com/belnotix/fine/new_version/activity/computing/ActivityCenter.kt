/*
 * Shows a paged, pull-to-refresh list of activity-center entries loaded from the API. On create it
 * sets up the toolbar, binds a RecyclerView to a CenterAdapter backed by mList, and wires the
 * swipe-refresh layout, which starts the first load. Refresh clears mList, resets page and calls
 * initData. Load-more either ends, reports a failure or advances page, by comparing the adapter's
 * size with mTotal. initData fetches on the IO thread and delivers on the main thread, bound to
 * the activity's lifecycle, updating the empty-state views and the adapter.
 */
package com.belnotix.fine.new_version.activity.computing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.ActivityCenterBean
import com.belnotix.fine.new_version.adapter.CenterAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activty_center.*

/**
 * 活动中心
 */
class ActivityCenter : NewBaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private var mAdapter: CenterAdapter? = null
    // Set by onError and consumed by the next load-more request, which clears it and shows a
    // failure instead of fetching.
    private var mIsError:Boolean=false
    private var mIsLoadMore:Boolean=false
    // Total item count reported by the server; load-more stops once the adapter holds at least
    // this many rows.
    private var mTotal=0
    // Backing list handed to the adapter, so clearing or filling it changes what the adapter
    // shows.
    private val mList:MutableList<ActivityCenterBean.Detail> = ArrayList()
    private var page:Int=1
    private var pageSize:Int=10

    companion object {
        fun enter2(context: Context) {
            val intent = Intent(context, ActivityCenter::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_center)
        initToolbar()
        initWeight()
        initRefreshLayout()
    }

    private fun initToolbar(){

        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        mToolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initWeight(){
        mAdapter= CenterAdapter(mList)
        val manage=LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        mRecycler?.layoutManager=manage
        mRecycler?.adapter=mAdapter
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        mAdapter?.setOnLoadMoreListener(this,mRecycler)
    }

    private fun initRefreshLayout() {
        mRefresh?.let { refresh ->
            refresh.setColorSchemeResources(R.color.colorPrimary)
            // Posting to the recycler runs the first refresh after the view is attached, with the
            // spinner already showing.
            mRecycler?.post {
                refresh.isRefreshing = true
                onRefresh()
            }
            refresh.setOnRefreshListener {
                // After a 650 ms delay, page resets to 1 and the list reloads, with load-more
                // disabled while refreshing.
                ThreadUtils.postDelayed({
                    page = 1
                    onRefresh()
                    mAdapter?.setEnableLoadMore(false)
                }, 650)
            }
        }
    }

    private fun onRefresh() {
        mList.clear()
        // Notifying after the clear keeps the adapter from drawing rows that no longer exist.
        mAdapter?.notifyDataSetChanged()
        initData()
        mIsLoadMore=false
    }

    override fun onLoadMoreRequested() {
        //判断是否是最后一页
        ThreadUtils.postDelayed({
            mAdapter?.let {
                // With mTotal 25 and pageSize 10, three pages give 25 rows, so the fourth request
                // calls loadMoreEnd.
                if (it.data.size >=mTotal){
                    it.loadMoreEnd()
                }else{
                    if (!mIsError){
                        // Incrementing before initData makes the request ask for the next page;
                        // onError decrements it again.
                        page++
                        initData()
                    }else{
                        mIsError=false
                        it.loadMoreFail()
                    }
                }
            }
        }, 650)
    }
    private fun initData(){
        val observable = ApiClient.instance.getActivityCenter(page,pageSize)
        observable.bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ActivityCenterBean>(){
                override fun onSuccess(bean: ActivityCenterBean?) {
                    bean?.let { it ->
                       mRefresh.isRefreshing=false
                        // An empty page shows both the empty image and the message; any data hides
                        // them.
                        if (it.list.isEmpty()){
                            iv_empty.visibility= View.VISIBLE
                            tv_error.visibility=View.VISIBLE
                        }else{
                            iv_empty.visibility=View.GONE
                            tv_error.visibility=View.GONE
                        }
                        if (!mIsLoadMore){
                            mList.addAll(it.list)
                            mTotal=it.total
                            mAdapter?.setNewData(mList)
                        }else{
                            mAdapter?.addData(mList)
                            mAdapter?.loadMoreComplete()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Undoing the page step means a page-3 failure leaves page at 2, so the retry
                    // asks for page 3 again.
                    page--
                    mIsError=true
                    mRefresh?.isRefreshing=false
                    mAdapter?.loadMoreFail()
                }
            })
    }
}
