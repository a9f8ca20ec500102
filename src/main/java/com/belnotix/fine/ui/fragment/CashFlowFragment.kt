/*
 * Shows one of four kinds of fund records in a single RecyclerView, picked by an integer index
 * passed in the fragment arguments. After the activity is created, initView sets four column
 * headers and starts one network request for that index; onActivityResult does the same again with
 * a coin chosen on another screen. Each request runs on the io scheduler and is delivered on the
 * main thread. On success the result list replaces a field, and a fresh adapter is built and
 * attached. The coin field and curIndex are shared state that decides which request runs and with
 * what filter.
 */
package com.belnotix.fine.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.bean.fund.TransferRecordBean
import com.belnotix.fine.ui.adapter.CashFlowAdapter
import com.belnotix.fine.ui.adapter.CashFlowNewAdapter
import com.belnotix.fine.ui.adapter.TransferRecordAdapter
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_cash_flow.*

/**
 * A simple [Fragment] subclass.
 * Use the [CashFlowFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class CashFlowFragment : Fragment() {
    val TAG = CashFlowFragment::class.java.simpleName
    // Set in onCreate from the "market_name" argument; stays null when no arguments are present.
    private var marketName: String? = null
    // Holds one of the companion constants and picks the headers, request and adapter.
    // Bundle.getInt returns 0 for a missing key, and curIndex also stays 0 when arguments is null,
    // so both cases fall to RECHARGE_INDEX.
    private var curIndex = 0
    private var mIsError = false
    private var mIsLoadMore = false
    private var mTotal = 0

    // Each successful response replaces these lists with the server's list rather than appending
    // to them, so only the latest request's rows are kept.
    var beanList = java.util.ArrayList<CashFlowBean.Finance>()
    var beanListOther = java.util.ArrayList<CashFlowwithdraw.Finance>()
    var innerBeanList = java.util.ArrayList<TransferRecordBean.data>()
    // Only the withdraw request sends page and pageSize. Nothing in this class changes them, so it
    // always asks for page 1 with size 10.
    private var page = 1
    private var pageSize = 10
    // Sent as the filter on every request. onActivityResult overwrites it before refetching, so a
    // later initView call reuses the last chosen coin.
    public var coin = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads "currentIndex", the key newInstance writes, so the index survives recreation
        // through the arguments Bundle.
        arguments?.let {
            marketName = it.getString("market_name")
            curIndex = it.getInt("currentIndex")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cash_flow, container, false)
    }

    // initView dereferences view with !!, so it must run after onCreateView has returned the
    // inflated layout. This callback comes after that point.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initView() {
        // Each branch sets the same four header TextViews to labels for its record kind and then
        // starts that kind's request. An index outside 0 to 3 matches no branch, so the headers
        // keep their layout text and nothing is loaded.
        when (curIndex) {
            RECHARGE_INDEX -> {
                view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.recharge_time)
                view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.recharge_amount)
                view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.recharge_state)
                getRechargeRecord(this.coin)
            }
            WITHDRAW_INDEX -> {
                view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.withdraw_time)
                view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.withdraw_text_moneyWithoutFee)
                view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.withdraw_state)
                getWithdrawRecord(this.coin)
            }
            OTHER_INDEX -> {
                view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.other_time)
                view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.other_amount)
                view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.charge_text_state)
                getOtherRecord(this.coin)
            }
            INNER_TRANSFER -> {
                view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.kline_text_dealTime)
                view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.charge_text_volume)
                view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.contract_text_type)
                getInnerTransferRecord(this.coin)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "============onActivityResult==========")
        // Any other result code, such as a cancelled picker, leaves the current list and coin
        // unchanged.
        if (resultCode == Activity.RESULT_OK){
            // A missing extra or null data becomes "". The localized select-all label is also
            // replaced by "", so that label text is never sent as a coin.
            var name = data?.getStringExtra("selected_coin") ?: ""
            if (name.equals(getString(R.string.select_all_coin)))
                name = ""
            name.let {
                // Stored before the request so the fragment's later loads use the same coin as
                // this one.
                this.coin = name
                // Repeats initView's branches, but passes the freshly chosen name instead of
                // reading the field.
                when (curIndex) {
                    RECHARGE_INDEX -> {
                        view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                        view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.recharge_time)
                        view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.recharge_amount)
                        view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.recharge_state)
                        getRechargeRecord(name)
                    }
                    WITHDRAW_INDEX -> {
                        view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                        view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.withdraw_time)
                        view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.withdraw_text_moneyWithoutFee)
                        view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.withdraw_state)
                        getWithdrawRecord(name)
                    }
                    OTHER_INDEX -> {
                        view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                        view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.other_time)
                        view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.other_amount)
                        view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.charge_text_state)
                        getOtherRecord(name)
                    }
                    INNER_TRANSFER -> {
                        view!!.findViewById<TextView>(R.id.cash_flow_address).text = "地址"
                        view!!.findViewById<TextView>(R.id.tv_date).text = getString(R.string.kline_text_dealTime)
                        view!!.findViewById<TextView>(R.id.tv_count).text = getString(R.string.charge_text_volume)
                        view!!.findViewById<TextView>(R.id.tv_state).text = getString(R.string.contract_text_type)
                        getInnerTransferRecord(name)
                    }
                }
            }
        }
    }

    /**
     * 获取充值记录
     */
    private fun getRechargeRecord(str : String){
        // Only the coin is passed here, unlike the withdraw request, which adds fixed sort and
        // paging values.
        ApiClient.instance.getRechargeRecords(str)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowBean>(){
                override fun onSuccess(bean: CashFlowBean?) {
                    // A null bean skips the whole update, so the previous list stays on screen.
                    bean?.let {
                        Log.d(TAG, "=====获取充值记录：==suc===" + bean.toString())
                        beanList = it.financeList as java.util.ArrayList<CashFlowBean.Finance>
                        // rv_records comes from the synthetic layout binding; the null check skips
                        // the update when the view is no longer available by the time the response
                        // arrives.
                        rv_records?.let {
                            // Each success builds a new layout manager and adapter, so choosing
                            // another coin rebuilds the list rather than merging rows.
                            it.layoutManager = (LinearLayoutManager(context))
                            val adapter = CashFlowAdapter(beanList)
                            adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_records))
                            adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
                            // The recharge and other-record branches share CashFlowAdapter and
                            // differ only by the mode value passed here: 0 here, 2 in
                            // getOtherRecord.
                            adapter.setMode(0)
                            rv_records.adapter = adapter
                        }
                    }
                }

                // After the superclass handling, failure is only logged. The list from any earlier
                // success stays visible, and nothing is retried.
                override fun onFailure(code: Int, reason: String?) {
                    super.onFailure(code, reason)
                    Log.d(TAG, "=======获取充值记录：=failed====" + reason)
                }
            })
    }

    /**
     * 获取提现记录
     */
    private fun getWithdrawRecord(str : String){
        // Besides the coin, it sends "", "id", true and the fixed page and pageSize fields on
        // every call.
        ApiClient.instance.getWithdrawRecords(str, "", "id", true, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowwithdraw>(){
                override fun onSuccess(bean: CashFlowwithdraw?) {
                    Log.d(TAG, "=====获取提现记录：=====" + bean)
                    // Withdraw rows use the separate beanListOther list and CashFlowNewAdapter
                    // with mode 1, so they never overwrite the recharge or other lists.
                    beanListOther = bean?.list as ArrayList<CashFlowwithdraw.Finance>
                    rv_records?.let {
                        it.layoutManager = (LinearLayoutManager(context))
                        val adapter = CashFlowNewAdapter(beanListOther)
                        adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_records))
                        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
                        adapter.setMode(1)
                        rv_records.adapter = adapter
                    }
                }

                override fun onFailure(code: Int, reason: String?) {
                    super.onFailure(code, reason)
                    Log.d(TAG, "=======获取提现记录：=====" + reason)
                }
            })
    }

    /**
     * 获取其它记录
     */
    private fun getOtherRecord(str : String){
        // Uses the same response type as the recharge request, which lets getOtherRecord reuse
        // beanList and CashFlowAdapter.
        ApiClient.instance.getCashFlow(str, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowBean>(){
                override fun onSuccess(bean: CashFlowBean?) {
                    Log.d(TAG, "=====获取其它记录：=====" + bean)
                    beanList = bean?.financeList as java.util.ArrayList<CashFlowBean.Finance>
                    rv_records?.let {
                        it.layoutManager = (LinearLayoutManager(context))
                        val adapter = CashFlowAdapter(beanList)
                        adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_records))
                        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
                        adapter.setMode(2)
                        rv_records.adapter = adapter
                    }
                }

                override fun onFailure(code: Int, reason: String?) {
                    super.onFailure(code, reason)
                    Log.d(TAG, "=======获取其它记录：=====" + reason)
                }
            })
    }

    /**
     * 获取内部划转记录
     */
    private fun getInnerTransferRecord(str : String){
        // Sends the coin with fixed "id" and true values, and no paging.
        ApiClient.instance.getInnerTransferRecords(str, "id", true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<TransferRecordBean>(){
                override fun onSuccess(bean: TransferRecordBean?) {
                    Log.d(TAG, "=====获取内部划转记录：=====" + bean)
                    innerBeanList = bean?.list as java.util.ArrayList<TransferRecordBean.data>
                    rv_records?.let {
                        it.layoutManager = (LinearLayoutManager(context))
                        // The typed list is passed as List<Any?> to match the adapter's
                        // constructor; setType(3) equals INNER_TRANSFER.
                        val adapter = TransferRecordAdapter(innerBeanList as List<Any?>)
                        adapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv_records))
                        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
                        adapter.setType(3)
                        rv_records.adapter = adapter
                    }
                }

                // As with the other requests, failure only logs and leaves the displayed rows
                // unchanged.
                override fun onFailure(code: Int, reason: String?) {
                    super.onFailure(code, reason)
                    Log.d(TAG, "=======获取内部划转记录：=====" + reason)
                }
            })
    }

    // Only the superclass runs here. The request subscriptions are not disposed, which is why each
    // success handler checks rv_records before touching the list.
    override fun onDestroyView() {
        super.onDestroyView()

    }


    companion object {
        /**
         * These values must match the curIndex passed to newInstance. Example:
         * newInstance(curIndex = 1) selects WITHDRAW_INDEX, which sets the withdraw headers and
         * calls getWithdrawRecord with the current coin.
         */
        const val RECHARGE_INDEX = 0
        const val WITHDRAW_INDEX = 1
        const val OTHER_INDEX = 2
        const val INNER_TRANSFER = 3

        @JvmStatic
        fun newInstance(param1: String = "", curIndex : Int) =
            CashFlowFragment().apply {
                // param1 is stored under "param1" and curIndex under "currentIndex", the key
                // onCreate reads back. Because param1 defaults to "", callers can pass curIndex
                // alone by name.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putInt("currentIndex", curIndex)
                }
            }
    }
}
