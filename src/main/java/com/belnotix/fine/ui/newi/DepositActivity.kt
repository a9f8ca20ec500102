/*
 * Shows one coin's deposit records, for the symbol passed in the launch intent. onCreate reads the
 * symbol and fills the header. On each onResume, if the user is logged in, getDepositDetail
 * requests the records on an IO thread and hands the result, on the main thread, to initView,
 * which builds the list. The progress dialog is closed in both callbacks.
 */
package com.belnotix.fine.ui.newi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.belnotix.fine.R
import com.belnotix.fine.bean.DepositDetailBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.adapter.DepositDetailAdapter
import com.belnotix.fine.utils.ImageLoader
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_deposit.*

/**
 * desc:充值记录页
 */
class DepositActivity : NewBaseActivity() {
    var symbol: String = ""
    var adapter: DepositDetailAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)
        // A missing extra leaves an empty symbol, which is still used for the image, name and
        // request.
        symbol = intent?.getStringExtra(SYMBOL_DEPOSIT) ?: ""
        ImageLoader.load(this, symbol, iv_coin)
        tv_coin_name.text = symbol
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so records reload each time; logged-out users get no
        // request.
        if (LoginManager.getInstance().isLogin()) {
            getDepositDetail()
        }
    }
    fun initView(bean: DepositDetailBean) {
        // Each load builds a new adapter that replaces the old one.
        adapter = DepositDetailAdapter(bean.depositList)
        rv_deposit.layoutManager = LinearLayoutManager(this)
        adapter?.bindToRecyclerView(rv_deposit)
        adapter?.setEmptyView(R.layout.ly_empty_withdraw_address)
        rv_deposit?.adapter = adapter
        rv_deposit?.isNestedScrollingEnabled = false

    }

    fun getDepositDetail() {
        showProgressDialog()
        ApiClient.instance.depositDetail(symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<DepositDetailBean>() {
                    override fun onSuccess(bean: DepositDetailBean?) {
                        cancelProgressDialog()
                        // A null bean only closes the dialog and keeps any earlier list.
                        bean?.let {
                            initView(it)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        cancelProgressDialog()
                        ToastUtils.show(msg)
                    }
                })
    }
    companion object {
        const val SYMBOL_DEPOSIT = "symbol"
        /**
         * Starts the activity itself and returns nothing; onCreate reads the symbol back under
         * SYMBOL_DEPOSIT.
         */
        fun newIntent(context: Context, symbol: String) {
            val intent = Intent(context, DepositActivity::class.java)
            intent.putExtra(SYMBOL_DEPOSIT, symbol)
            context.startActivity(intent)
        }
    }
}
