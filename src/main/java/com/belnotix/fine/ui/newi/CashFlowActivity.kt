/*
 * Shows a list of fund flow records fetched from the server, filtered by coin, transaction type
 * and a start and end time. One of the two companion launchers starts it, and onCreate reads the
 * launch extras before the first request. The title's right icon opens NewCashFlowActivity,
 * passing the current type and coin only for a standalone launch. When onActivityResult gets a
 * non-null intent, it replaces all four filters and fetches again. Each successful fetch replaces
 * beanList and attaches a new adapter.
 */
package com.belnotix.fine.ui.newi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.ImageView

import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.ui.adapter.CashFlowAdapter
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_cash_flow.*

/**
 * 资金流水记录
 */
class CashFlowActivity : NewBaseActivity() {

    companion object {

        const val SELECTCOIN = "select_coin"       //币种切换标志
        const val IS_ALONE_TYPE="is_alone_type"//是否是单独界面点击过来的Activity ，如果是true就是单独的，否则就是总的
        const val SELECTKEY = "select_key"         //交易类型

        @JvmOverloads
        fun newIntent(context: Context) {
            val intent = Intent(context, CashFlowActivity::class.java)
            intent.putExtra(SELECTCOIN, "")
            intent.putExtra(SELECTKEY, "")
            intent.putExtra(IS_ALONE_TYPE, false)
            context.startActivity(intent)
        }
        @JvmOverloads
        fun newIntent(context: Context,key:String,coin:String) {
            val intent = Intent(context, CashFlowActivity::class.java)
            intent.putExtra(SELECTCOIN, coin)
            intent.putExtra(SELECTKEY, key)
            intent.putExtra(IS_ALONE_TYPE, true)
            context.startActivity(intent)
        }
    }

    // Set only from the launch intent. It picks which NewCashFlowActivity.newIntent overload the
    // title icon calls.
    private var isAlone =false
    var data: Intent? = null
    var fragments =  ArrayList<Fragment>(3)
    private var selectedCoin = ""

    var transactionScene = ""//交易类型
    var startTime = ""//开始时间
    var endTime= ""//结束时间
    var beanList =  ArrayList<CashFlowBean.Finance>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_cash_flow)
        initView()
        // getData must run before the first request so that it uses the launch filters. startTime
        // and endTime are still empty at this point.
        getData()

        getOtherRecord(selectedCoin, transactionScene, startTime, endTime)

        v_title.findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            if (isAlone){
                NewCashFlowActivity.newIntent(this,transactionScene ,selectedCoin )
            }else{
                NewCashFlowActivity.newIntent(this )
            }

        }

    }

    fun getData() {
        if (intent != null) {
            // Both launchers always put these extras, so the !! checks pass for them. An intent
            // that lacks either extra throws here.
            selectedCoin = intent.getStringExtra(SELECTCOIN)!!
            transactionScene = intent.getStringExtra(SELECTKEY)!!
            isAlone=intent.getBooleanExtra(IS_ALONE_TYPE,false)
        }
    }

    private fun initView() {
    }

    /**
     * apply：请求资金流水记录
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Keeps the latest result intent, even when it is null.
        data = intent

        if (intent != null) {

            // A non-null result must carry all four extras, or the !! throws. The new coin and
            // type overwrite the launch values, so later title-icon taps forward them.
            startTime = intent.getStringExtra("cash_flow_begin_time")!!
            endTime = intent.getStringExtra("cash_flow_end_time")!!
            selectedCoin = intent.getStringExtra("selected_coin")!!
            transactionScene = intent.getStringExtra("cash_flow_choose_type")!!

            getOtherRecord(selectedCoin, transactionScene, startTime, endTime)

        }
    }

    /**
     * apply：获取其它资金流水记录
     */
    private fun getOtherRecord(symbol: String, type: String, startTime: String, endTime: String) {
        // The dialog opened here is closed in both onSuccess and onFailure.
        showProgressDialog()
        val apiClient = ApiClient.instance
        apiClient.getCashFlow(symbol, type, startTime,endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<CashFlowBean>() {
                    override fun onSuccess(bean: CashFlowBean?) {
                        cancelProgressDialog()

                        // The header label follows the requested type: "otc_transfer" gets the
                        // contract type text, and any other value gets the state text.
                        if ("otc_transfer"==type){
                            tv_state.text = getString(R.string.contract_text_type)
                        }else{
                            tv_state.text = getString(R.string.charge_text_state)
                        }
                        Log.d(TAG, "=====获取其它记录：=====$bean")

                        // A null bean or null financeList leaves the previous list and adapter
                        // unchanged. The cast requires the returned list to be an ArrayList.
                        bean?.financeList?.let {
                            beanList = it as ArrayList<CashFlowBean.Finance>

                            // When rv_records is null, the records are still stored in beanList
                            // but nothing is displayed.
                            if (rv_records != null) {
                                rv_records.layoutManager = LinearLayoutManager(context)
                                val adapter = CashFlowAdapter(beanList)
                                adapter.bindToRecyclerView(rv_records)
                                adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
                                adapter.setMode(2)
                                rv_records.adapter = adapter
                            }
                        }
                    }

                    // On failure the server message is shown as a toast, and the list already
                    // displayed stays as it was.
                    override fun onFailure(code: Int, s: String?) {
                        super.onFailure(code, s)
                        cancelProgressDialog()
                        ToastUtils.show(s)
                        Log.d(TAG, "=======获取其它记录：=====$s")
                    }
                })
    }
}
