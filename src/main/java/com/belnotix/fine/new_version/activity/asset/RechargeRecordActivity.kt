/*
 * Shows a deposit address and a record list for one coin. The screen opens through enter2 or with
 * a RECHAEGE_SYMBOL extra. onCreate reads the launch extras into fields, titles the screen by
 * recordType, wires pull-to-refresh and paging, then requests the charge address for symbol. Only
 * a non-null address reply runs initView, which builds the list adapter, item clicks and the copy
 * and action buttons, so those views stay unwired until that request succeeds. Item clicks hand
 * the chosen entry to CashFlowDetailActivity through its shared LiveData before starting it.
 */
package com.belnotix.fine.new_version.activity.asset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.AccountFundCoinMapBean
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.treaty.ContractCashFlowBean
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.CashFlowDetailActivity
import com.belnotix.fine.new_version.activity.SelectCoinNewActivity
import com.belnotix.fine.new_version.activity.TitleShowListener
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.ui.adapter.CashFlowAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.record_from_homepage.*

class RechargeRecordActivity : NewBaseActivity() {
    // Stays null; initView builds its own local CashFlowAdapter and installs that on
    // recycler_view2 instead.
    val adapter: CashFlowAdapter?=null
    private var BiCoinMapBean: AccountFundCoinMapBean? = null
    var isContract = true;
    // Backs the CashFlowAdapter, and item clicks index into it by adapter position, so both must
    // hold the same entries in the same order.
    var list:ArrayList<CashFlowBean.Finance> = ArrayList()
    // Selects both the title and the detail scene: 2 is transfer, 5 charging and 7 withdrawal; any
    // other value leaves the title unset and makes item clicks do nothing.
    var recordType = 0
    // Page numbers start at 1, are reset to 1 on pull-to-refresh and go up by one each time the
    // list settles on its last item while isContract is true.
    var page = 1
    var pageSize = 20
    // More transfer pages are requested on scroll only while this flag is true.
    var isScrollstatus = false;
    var symbol = "";
    var transactionScene = ""
    var selectedCoin = ""
    var endTime = ""
    var startTime = ""
    companion object {
        private const val FUNDS_BI = "bi"
        const val RECORDTYPE = "RecordType"
        const val RECHAEGE_SYMBOL = "RECHAEGE_SYMBOL"
        const val CONTRACTTYPE = "contractType"
        /**
         * getData reads selected_coin and cash_flow_choose_type back with !!, so any other intent
         * that opens this screen must carry both extras too.
         */
        fun enter2(context: Context, selectedCoin: String, transactionScene: String, type: Int) {
            val intent = Intent(context, RechargeRecordActivity::class.java)
            intent.putExtra("selected_coin", selectedCoin)
            intent.putExtra("cash_flow_choose_type", transactionScene)
            intent.putExtra(RechargeRecordActivity.CONTRACTTYPE, false)
            intent.putExtra(RECORDTYPE, type)
            context.startActivity(intent)
        }
    }

    // The selected_coin extra is stored in endTime, which initRecordView then prefixes to the
    // title; a missing string extra throws at the !!.
    fun getData() {
        val intent = intent
        intent?.let {
            endTime = intent.getStringExtra("selected_coin")!!
            transactionScene = intent.getStringExtra("cash_flow_choose_type")!!
            recordType = intent.getIntExtra(RECORDTYPE, 0)
        }
    }
    // getData must run before initRecordView, because the title is built from recordType and
    // endTime; the listener forwards topAndBottom's flag to title_layout2.
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_from_homepage)
        // Falls back to an empty name when the extra is absent, and that value is still sent to
        // getChargeAddress below.
        symbol = intent?.getStringExtra(RECHAEGE_SYMBOL)?:""
        listener = object : TitleShowListener {
            override fun topAndBottom(isShow: Boolean) {
                title_layout2?.setTitleShow(isShow)
            }
        }
        getData()
        initRecordView()
        initRefresh()
        tv_select_coin2?.text = symbol
        getChargeAddress(symbol)
        // Tapping the coin label opens coin selection in "recharge" mode.
        tv_select_coin2?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "recharge", "")
            }
        })
    }

    // The title is endTime followed by a resource string, e.g. endTime "BTC" with recordType 5
    // gives "BTC" plus the charging-record text.
    private fun initRecordView() {
        when (recordType) {
            2 -> {
                title_layout2?.setContentTitle(endTime + getString(R.string.transfer_text_record))
            }
            5 -> {
                title_layout2?.setContentTitle(endTime + getString(R.string.charging_record))
            }//充币记录
            7 -> {
                title_layout2?.setContentTitle(endTime + getString(R.string.withdrawal_record))
            }//提币记录
        }
    }

    //获取充币地址
    private fun getChargeAddress(coinName: String) {
        // The request runs on the IO scheduler and replies on the main thread, since both
        // callbacks touch views.
        ApiClient.instance.getChargeAddress(coinName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<String>() {
                override fun onSuccess(address: String?) {
                    handleChargeAddress(address)
                }

                // A null address skips initView entirely, leaving the address text, the adapter
                // and the buttons unset.
                private fun handleChargeAddress(address: String?) {
                    if (address != null) {
                        Log.d(TAG, "====suc::===" + address.toString())
                        initView(address)
                    }
                }

                // Logs the error and shows it in a snackbar with no retry, so the list stays
                // without an adapter.
                override fun onFailure(code: Int, error: String?) {
                    super.onFailure(code, error)
                    Log.d(TAG, "====err=" + error);
                    DisplayUtil.showSnackBar(
                        getWindow()?.decorView,
                        error, false
                    )
                }
            })
    }


    // A refresh only resets page and isContract and hides the spinner at once; it sends no request
    // itself.
    private fun initRefresh() {
        swipe_refresh2?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                isContract = true
                swipe_refresh2?.isRefreshing = false
            }

        })
        recycler_view2?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItem: Int = 0;
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast relies on the LinearLayoutManager that initView installs.
                lastVisibleItem = (recyclerView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 items and position 19 last visible, 19 + 1 equals 20, so the next
                    // page is loaded once scrolling stops; with no adapter, itemCount is null and
                    // the test fails.
                    if (lastVisibleItem + 1 == recyclerView?.adapter?.itemCount) {
                        if (isContract) {
                            page += 1
                            when (recordType) {
                                2 -> {
                                    if (isScrollstatus) {
                                        // Arguments bind by position: selectedCoin fills the
                                        // startTime parameter and the startTime field fills
                                        // endTime.
                                        getBusinessTransferList(selectedCoin, startTime, false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initView(t: Any?) {
        // An empty address shows "---" rather than a blank label.
        if (TextUtils.isEmpty(t.toString())) {
            tv_recharge_address2?.setText("---")
        } else {
            tv_recharge_address2?.setText(t.toString())
        }

        intent?.let {
            BiCoinMapBean = intent.getParcelableExtra(FUNDS_BI)
        }
        // The adapter is created only here, after the address arrives, and mode 2 is set before it
        // is attached.
        recycler_view2.layoutManager = LinearLayoutManager(this)
        val adapter = CashFlowAdapter(list)
        adapter.bindToRecyclerView(recycler_view2)
        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        adapter.setMode(2)
        recycler_view2.adapter = adapter
        // Each branch posts the scene and the tapped entry before starting the detail screen;
        // postValue hands the values to the main thread later rather than setting them at once.
        adapter.setOnItemClickListener { adapter, view, position ->
            when (recordType) {
                5 -> {
                    CashFlowDetailActivity.liveData4Scene.postValue(CashFlowSceneBean.Scene("deposit", getString(R.string.assets_action_chargeCoin)))
                    CashFlowDetailActivity.liveData4CashFlowBean.postValue(list[position])
                    CashFlowDetailActivity.enter2(this@RechargeRecordActivity)
                }
                7 -> {
                    CashFlowDetailActivity.liveData4Scene.postValue(CashFlowSceneBean.Scene("withdraw", getString(R.string.otc_withdraw)))
                    CashFlowDetailActivity.liveData4CashFlowBean.postValue(list[position])
                    CashFlowDetailActivity.enter2(this@RechargeRecordActivity)
                }
                2 -> {
                    CashFlowDetailActivity.liveData4Scene.postValue(CashFlowSceneBean.Scene("transfer", getString(R.string.transfer_text_record)))
                    CashFlowDetailActivity.liveData4CashFlowBean.postValue(list[position])
                    CashFlowDetailActivity.enter2(this@RechargeRecordActivity)
                }
            }
        }
        // Copies whatever tv_recharge_address2 shows, which can be the "---" placeholder.
        stv_copy_address2?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ClipboardUtils.copyText(tv_recharge_address2)
                DisplayUtil.showSnackBar(
                    getWindow()?.decorView,
                    getString(R.string.toast_copy_addr_suc), true
                )
            }
        })
        setOnClick()
    }

    // Returns silently when no one is logged in; otherwise it asks for the current page of
    // TRANSFER cash-flow records, pageSize entries at a time, and shows any failure in a snackbar.
    fun getBusinessTransferList(startTime: String = "", endTime: String = "", refresh: Boolean) {

        if (!LoginManager.getInstance().isLogin()) {
            return
        }

        ApiClient.instance.getCashFlowList("TRANSFER", "", startTime, endTime, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ContractCashFlowBean>() {

                override fun onFailure(code: Int, error: String?) {
                    super.onFailure(code, error)
                    DisplayUtil.showSnackBar(
                        getWindow()?.decorView,
                        error, false
                    )
                }

                override fun onSuccess(bean: ContractCashFlowBean?) {
                    if (bean != null) {
                        return
                    }
                }
            })
    }

    // The coin row reopens coin selection in recharge mode, the withdraw row gets an empty
    // listener, and the transfer row opens NewVersionTransferActivity with "transfer_otc".
    fun setOnClick() {
        asset_coin2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // context is unwrapped with !!, so this click throws if no context is
                // available.
                SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "recharge", "")
            }
        })
        asset_withdraw2.setOnClickListener { }
        asset_transfer2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NewVersionTransferActivity.start(context, "transfer_otc")
            }
        })
    }

}
