/*
 * Shows a paged list of notices in a lazily loaded fragment, with pull-to-refresh and loading more
 * at the end of the list. initView hides the title bar, wires the adapter to the recycler, then
 * starts a first refresh once the recycler has been laid out. Refresh and load-more both go
 * through getNotices, which asks for the current page on an IO thread and handles the reply on the
 * main thread. The fields page, mTotal and mIsError are shared between these paths: the request
 * callbacks set them, and the load-more handler reads them to choose between the next page, the
 * end view or the failure view.
 */
package com.belnotix.fine.new_version.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.dev.NoticeBean
import com.belnotix.fine.new_version.adapter.NoticefragmentAdapter
import com.belnotix.fine.ui.newi.ItemContextActivity
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_noticenew.*

class NewNoticeFragment : LazyLoadBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        fun newInstance(): NewNoticeFragment {
            return NewNoticeFragment()
        }
    }

    // In onSuccess this chooses between filling the list and appending to it. onRefresh resets it
    // to false after it starts a request.
    private var mIsLoadMore: Boolean = false
    private var mIsError: Boolean = false
    private var mAdapter: NoticefragmentAdapter? = null
    private var mTotal: Int = 0
    // Page numbers start at 1. Load-more raises it by one, a swipe refresh resets it to 1, and a
    // failed request lowers it by one.
    private var page: Int = 1
    private var pageSize: Int = 10

    // This is the adapter's backing list. Item clicks index into it by position, so it must stay
    // in step with the adapter's data.
    var noticeList = ArrayList<NoticeBean.NoticeInfo>()


    fun noticeInitView() {
        mAdapter = NoticefragmentAdapter(noticeList)
        mRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecycler?.adapter = mAdapter

        // Binding first lets setEmptyView with a layout id inflate that layout against this
        // recycler.
        mAdapter!!.bindToRecyclerView(mRecycler)
        mAdapter!!.setEmptyView(R.layout.ly_empty_withdraw_address)
        mAdapter?.setLoadMoreView(CustomLoadMoreView())
        mAdapter?.setOnLoadMoreListener(this, mRecycler)
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val it = noticeList[position]
                ItemContextActivity.enter2(
                    activity!!,
                    it.content.toString(),
                    it.title,
                    true
                )
            }
        })
    }

    private fun initRefreshLayout() {
        val refreshLayout = mRefresh
        refreshLayout?.let {
            it.setColorSchemeResources(
                R.color.colorPrimary
            )
            // Posting to the recycler defers the first refresh until the view is attached, so the
            // spinner is visible while page 1 loads.
            mRecycler?.post {
                it.isRefreshing = true
                onRefresh()
            }
            it.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // After a 650 ms delay, page 1 is reloaded and load-more is switched off while
                    // the refresh runs.
                    ThreadUtils.postDelayed(object : Runnable {
                        override fun run() {
                            page = 1
                            this@NewNoticeFragment.onRefresh()
                            mAdapter?.setEnableLoadMore(false)
                        }

                    }, 650)
                }
            })
        }
    }

    private fun onRefresh() {
        // Clearing and notifying before the request empties the visible list at once. The spinner
        // stays on until a callback turns it off.
        noticeList.clear()
        mAdapter?.notifyDataSetChanged()
        mIsError = false
        getNotices()
        mIsLoadMore = false
    }

    override fun onLoadMoreRequested() {
        ThreadUtils.postDelayed(object : Runnable {
            override fun run() {
                // With pageSize 10, a first page of 7 items gives mTotal 7, so the load-more view
                // ends. A page of 10 items moves page from 1 to 2 and requests again.
                mAdapter?.let {
                    // The list holds no total: a page shorter than pageSize was the last one.
                    if (mTotal < pageSize) {
                        // 数据全部加载完毕
                        mAdapter?.loadMoreEnd()
                    } else {
                        if (!mIsError) {
                            page += 1
                            getNotices()
                        } else {
                            mIsError = false
                            mAdapter?.loadMoreFail()
                        }

                    }
                }
            }
        }, 650)
    }

    private fun getNotices() {
        val noticesRequest = ApiClient.instance
            .getNotices(page, pageSize, true)
        // The subscription is tied to this fragment's lifecycle, and only its main-thread
        // callbacks touch the views.
        noticesRequest.bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<NoticeBean.NoticeInfo>>() {
                override fun onSuccess(it: ArrayList<NoticeBean.NoticeInfo>?) {
                    // A null reply leaves the spinner running and the list unchanged.
                    if (it == null) return
                    // 刷新完成
                    mRefresh.isRefreshing = false
                    if (!mIsLoadMore) {
                        noticeList.addAll(it)
                        // mTotal takes only this response's size, as the reply holds no total.
                        mTotal = it.size
                        mAdapter?.setNewData(noticeList)
                    } else {
                        mAdapter?.addData(noticeList)
                        mAdapter?.loadMoreComplete()
                    }

                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // This undoes the increment made in onLoadMoreRequested, so a later load-more
                    // asks for the same page again.
                    page -= 1
                    // Once this is set, the next load-more request shows the failure view instead of
                    // requesting another page.
                    mIsError = true
                    mAdapter?.loadMoreFail()
                    // 刷新完成
                    mRefresh.isRefreshing = false

                }
            })
    }

    // The adapter is set up before the refresh layout, so the first posted refresh has an adapter
    // to fill.
    override fun initView() {
        title_layout?.visibility = View.GONE
        noticeInitView()
        initRefreshLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_noticenew
    }
}
