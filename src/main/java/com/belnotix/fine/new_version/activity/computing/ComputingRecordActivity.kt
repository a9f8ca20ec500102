/*
 * Shows a paged list of computing records with pull-to-refresh and scroll-to-load-more. onCreate
 * sets up the toolbar, then the RecyclerView and adapter, then the refresh layout, which starts
 * the first load once the list is laid out. onRefresh clears the shared mList and calls initData.
 * initData fetches page number `page` of `pageSize` rows on the io scheduler and handles the
 * result on the main thread. mIsLoadMore picks between replacing the adapter data and appending to
 * it. mTotal, taken from a non-load-more response, limits load-more, and mIsError, set on a failed
 * request, makes the next load-more request report failure instead of fetching.
 */
package com.belnotix.fine.new_version.activity.computing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.ComputingRecordBean
import com.belnotix.fine.new_version.adapter.ComputingRecordAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.AppBarStateChangeListener
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements RequestLoadMoreListener so the adapter calls onLoadMoreRequested when the list is
 * scrolled to its end.
 */
class ComputingRecordActivity : NewBaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private var mAdapter: ComputingRecordAdapter? = null

    /**
     * The same list instance is handed to the adapter in initWeight and is filled and cleared by
     * the network callbacks and onRefresh.
     */
    private val mList = mutableListOf<ComputingRecordBean.Record>()

    private var mIsLoadMore: Boolean = false
    /**
     * Set by onError and cleared by the next onLoadMoreRequested, which then reports failure
     * instead of fetching.
     */
    private var mIsError: Boolean = false
    /**
     * Server-reported record count, set only on a success with mIsLoadMore false.
     */
    private var mTotal: Int = 0
    /**
     * One-based page index: incremented before each load-more fetch and decremented in onError.
     */
    private var page: Int = 1
    private var pageSize: Int = 10

    companion object {
        fun enter2(context: Context) {
            context.startActivity(Intent(context, ComputingRecordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_computing_recording)
        initToolbar()
        initWeight()
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        val mRefresh = findViewById<SwipeRefreshLayout>(R.id.mRefresh)
        mRefresh?.let {
            it.setColorSchemeResources(R.color.colorPrimary)
            findViewById<RecyclerView>(R.id.mRecycler)?.let {
                // Posting to the RecyclerView delays the spinner and the first fetch until the
                // view is attached and laid out.
                it.post {
                    mRefresh.setRefreshing(true)
                    this@ComputingRecordActivity.onRefresh()
                }
            }
            // A swipe waits 650 ms, resets to page 1, reloads, and disables load-more while the
            // refresh runs.
            it.setOnRefreshListener {
                Handler().postDelayed({
                    this@ComputingRecordActivity.page = 1
                    this@ComputingRecordActivity.onRefresh()
                    this@ComputingRecordActivity.mAdapter?.setEnableLoadMore(false)
                }, 650)
            }
        }
    }

    private fun onRefresh() {
        // Clearing and notifying before the fetch removes the old rows at once rather than when
        // the response arrives.
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        initData()
        // Reset here is still seen by onSuccess, because the response is delivered later through
        // the main-thread scheduler, after this method returns.
        mIsLoadMore = false
    }

    private fun initData() {
        ApiClient.instance
                .getComputingRecordList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ComputingRecordBean>() {
                    override fun onSuccess(bean: ComputingRecordBean?) {
                        bean?.let {
                            val mRefresh = findViewById<SwipeRefreshLayout>(R.id.mRefresh)
                            mRefresh.isRefreshing = false
                            // An empty page shows the iv_empty and tv_error views, and a non-empty
                            // one hides them.
                            when (it.list.isEmpty()) {
                                true -> {
                                    findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                                }
                                false -> {
                                    findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_error).visibility = View.GONE
                                }
                            }
                            // false replaces the adapter data with mList and records mTotal, while
                            // true appends and ends the load-more spinner.
                            when (mIsLoadMore) {
                                false -> {
                                    mList.addAll(it.list)
                                    mTotal = it.total
                                    mAdapter?.setNewData(mList)
                                }
                                true -> {
                                    mAdapter?.addData(mList)
                                    mAdapter?.loadMoreComplete()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        val mRefresh = findViewById<SwipeRefreshLayout>(R.id.mRefresh)
                        mRefresh.isRefreshing = false
                        // Rolling back keeps the page index on the last page that loaded, so a
                        // later increment asks for the failed page again. For example, a failed
                        // page 3 leaves page at 2, and the next successful load-more request asks
                        // for 3.
                        page--
                        mIsError = true
                        mAdapter?.loadMoreFail()
                    }
                })
    }

    override fun onLoadMoreRequested() {
        // The 650 ms delay matches the refresh delay before the adapter state is checked.
        ThreadUtils.postDelayed({
            mAdapter?.let {
                // With mTotal 23 and 20 rows shown, another page is fetched. Once 23 or more rows
                // are shown, loadMoreEnd stops further requests.
                when (it.data.size >= mTotal) {
                    true -> mAdapter?.loadMoreEnd()
                    else -> {
                        if (!mIsError) {
                            page += 1
                            initData()
                        } else {
                            // reset so that the next request retries the failed page
                            mIsError = false
                            mAdapter?.loadMoreFail()
                        }
                    }
                }
            }
        }, 650)
    }

    private fun initWeight() {
        mAdapter = ComputingRecordAdapter(mList)
        val mManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRecycler)?.layoutManager = mManager
        findViewById<RecyclerView>(R.id.mRecycler)?.adapter = mAdapter
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        // Binding the listener to the RecyclerView lets the adapter detect scrolling to its last
        // item.
        mAdapter?.setOnLoadMoreListener(this, findViewById(R.id.mRecycler))
    }

    private fun initToolbar() {
        val mToolbar = findViewById<Toolbar>(R.id.mToolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
        }
        mToolbar.setNavigationOnClickListener { finish() }

        val mAppBarLayout = findViewById<AppBarLayout>(R.id.mAppBarLayout)
        // The toolbar title is visible only while the app bar is fully collapsed and hidden in
        // every other state.
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when (state) {
                    State.EXPANDED -> {
                        findViewById<TextView>(R.id.mToolbar_title)?.let {
                            it.visibility = View.GONE
                        }
                    }
                    State.COLLAPSED -> {
                        findViewById<TextView>(R.id.mToolbar_title)?.let {
                            it.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        findViewById<TextView>(R.id.mToolbar_title)?.let {
                            it.visibility = View.GONE
                        }
                    }
                }
            }
        })

    }

}
