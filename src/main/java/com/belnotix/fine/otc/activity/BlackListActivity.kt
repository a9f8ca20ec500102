/*
 * Loads the blocked list once, when the screen is created, and shows it in a recycler view. The
 * adapter is built and attached only when the request succeeds. A null response or null list
 * becomes an empty list, so the empty layout shows instead. On failure the server's message is
 * toasted and the list gets no adapter.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.BlackListData
import com.belnotix.fine.otc.adapter.OTCBlackListAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_black_list.*

/**
 * The traders the user blocked in OTC trading; tapping one offers to unblock them.
 */
class BlackListActivity : NewBaseActivity() {
    companion object {
        fun enter(context: Context) {
            context.startActivity(Intent(context, BlackListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_list)
        setStatusBar()
        rv_black_list.layoutManager = LinearLayoutManager(this)
        // The request runs on an IO thread, and its result is handled on the main thread because
        // it touches the views.
        ApiClient.instance.blackList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<BlackListData>() {
                override fun onSuccess(bean: BlackListData?) {
                    val adapter = OTCBlackListAdapter(bean?.relationshipList ?: ArrayList())
                    adapter.bindToRecyclerView(rv_black_list)
                    adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
                    // Passes the tapped row's user id and position to the adapter's showDialog.
                    // The position indexes adapter.data, the list the adapter was built with
                    // above.
                    adapter.setOnItemClickListener { _, _, position -> adapter.showDialog(adapter.data[position].userId, position) }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })
    }
}
