/*
 * Shows invite info and the user's paged invite records in a list, with pull-to-refresh and
 * load-more. At first layout and on each refresh, the shared mList is cleared. The info request
 * runs next, and only when it succeeds is the first record page requested, so the record entry
 * always follows the info entry. Load-more advances the shared page counter and hands each extra
 * page straight to the adapter instead of to mList. Every request runs on the io scheduler and
 * delivers on the main thread, so mList and the views are changed only on the UI thread.
 */
package com.belnotix.fine.new_version.activity.computing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.InvitationPowerComment
import com.belnotix.fine.bean.computing.InvitePowerInfoBean
import com.belnotix.fine.bean.computing.InvitePowerRecordBean
import com.belnotix.fine.new_version.adapter.InvitationPowerAdapter
import com.belnotix.fine.share.UshareActivity
import com.belnotix.fine.ui.activity.InnerBrowserActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.utils.ThreadUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Receives the adapter's load-more callbacks through onload.
 */
class InvitationPowerActivity : NewBaseActivity(), InvitationPowerAdapter.OnLoadMoreListener {


    companion object {

        // 跳转
        fun enter2(context: Context) {
            context.startActivity(Intent(context, InvitationPowerActivity::class.java))
        }

    }

    /**
     * One-based page index passed to getInviteRecord. A refresh resets it to 1 and each load-more
     * adds one.
     */
    private var page = 1
    private var pageSize = 10

    /**
     * The adapter keeps this same list instance, so changes here show only after
     * notifyAdapterChanged.
     */
    private val mList: MutableList<InvitationPowerComment> = mutableListOf()
    private var mAdapter: InvitationPowerAdapter? = null

    private var mIsLoadMore = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_power)
        initToolbar()
        initWeight()
        // Views and the adapter must exist before initRefreshLayout posts the first load, because
        // that load notifies mAdapter.
        initRefreshLayout()
    }


    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.mToolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initWeight() {

        findViewById<Button>(R.id.invitees).setOnClickListener {
            startActivity(Intent(this, UshareActivity::class.java))
        }

        // Load-more is wired before the adapter is attached, so the callback is set before the
        // first rows can scroll.
        mAdapter = InvitationPowerAdapter(mList)
        mAdapter?.setOnLoadMoreListener(this)

        val mRecycler: RecyclerView? = findViewById(R.id.mRecycler)
        mRecycler?.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }

        findViewById<TextView>(R.id.title_records).setOnClickListener {
            InnerBrowserActivity.open(context, getString(R.string.invitation_rules), "https://static.example/carnival-h5/invite-rule.html")
        }

    }

    private fun notifyAdapterChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    private fun initRefreshLayout() {
        val refreshLayout: SwipeRefreshLayout? = findViewById(R.id.mRefresh)
        refreshLayout?.let { layout ->
            layout.setColorSchemeResources(R.color.colorPrimary)

            // Posting to the list runs after its first layout pass, so the spinner can show. The
            // first load uses the initial page value of 1.
            findViewById<RecyclerView>(R.id.mRecycler)?.post(object : Runnable {
                override fun run() {
                    layout.isRefreshing = true
                    finishTask()
                }
            })

            layout.setOnRefreshListener {
                // After a 650 ms delay, page returns to 1 before the reload, so refreshes always
                // start from the first page.
                ThreadUtils.postDelayed(
                        Runnable {
                            page = 1
                            finishTask()
                        }, 650L)
            }
        }
    }


    private fun finishTask() {
        // Clearing and notifying first removes the old rows while the new data loads.
        mList.clear()
        notifyAdapterChanged()
        hashRateInfo()
        mIsLoadMore = false
    }


    fun hashRateInfo() {

        ApiClient.instance.getInviteInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<InvitePowerInfoBean>() {
                    override fun onSuccess(bean: InvitePowerInfoBean?) {
                        bean?.let {
                            // Clears again so the info entry lands at index 0 even if entries were
                            // added after finishTask.
                            mList.clear()
                            mList.add(InvitationPowerComment(1, null, it))
                            // Chained inside the info success, so records are requested only when
                            // an info bean arrives.
                            hashRateList()
                        }
                    }
                })

    }


    fun hashRateList() {

        ApiClient.instance.getInviteRecord(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<InvitePowerRecordBean>() {
                    override fun onSuccess(bean: InvitePowerRecordBean?) {
                        // The spinner stops when the record response arrives, even if its bean is
                        // null.
                        findViewById<SwipeRefreshLayout>(R.id.mRefresh).isRefreshing = false
                        bean?.let {
                            // The whole page is one type-2 entry, so mList ends as info then
                            // records.
                            mList.add(InvitationPowerComment(2, it, null))
                            notifyAdapterChanged()
                        }
                    }
                })
    }


    override fun onload() {

        // After a 1200 ms delay page is advanced before the request, so the first load-more asks
        // for page 2 with pageSize 10.
        ThreadUtils.postDelayed(Runnable {
            page++

            ApiClient.instance.getInviteRecord(page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<InvitePowerRecordBean>() {
                        override fun onSuccess(bean: InvitePowerRecordBean?) {
                            bean?.let {
                                // Extra pages go to the adapter with the server total and do not
                                // enter mList, so the next refresh drops them.
                                mAdapter?.setLoadData(it.total, it.list)
                            }
                        }
                    })
        }, 1200L)

    }



}
