/*
 * Shows one coin's record screen: three record fragments in a tabbed pager, the coin's name,
 * amount and icon taken from the launching intent, and deposit, withdraw and transfer actions.
 * Launcher.launch puts the extras that readIntentExtras reads back, so the two must use the same
 * keys. Withdraw taps depend on two pieces of state that are filled asynchronously: coinList,
 * flattened from the fund coin map posted into liveBiBiDataAssetBeanList, and userVerifiedStatus
 * from the verification request. getOtherRecord loads a page of cash flow, filters it by scene and
 * the selected sub-type, replaces list and then reruns initData.
 */
package com.belnotix.fine.new_version.activity.asset

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.bean.FeatureBean
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.bean.fund.AccountInfo
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.bean.fund.TransferRecordBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.activity.RechargeActivity
import com.belnotix.fine.new_version.activity.SelectCoinNewActivity
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.new_version.view.ScreeningPopupWindowView
import com.belnotix.fine.ui.adapter.CashFlowAdapter
import com.belnotix.fine.ui.adapter.FragmentTabAdapter
import com.belnotix.fine.ui.fragment.InnerTransferRecordFragment
import com.belnotix.fine.ui.fragment.TransferRecordFragment
import com.belnotix.fine.ui.fragment.WithdrawalrecordRecordFragment
import com.belnotix.fine.ui.newi.ExpandableSelector
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.FloatingActionMenu
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.StrokeTextView
import com.dhh.rxlife2.bindToLifecycle
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Network results are observed on AndroidSchedulers.mainThread(), and LiveData calls its observer
 * on the main thread, so the fields below are read and written only from that thread.
 */
class WithDrawRecordCUSDActivity : NewBaseActivity() {
    private var viewPager: ViewPager? = null
    var tabLayout: TabLayout? = null
    private var pagerAdapter: FragmentTabAdapter? = null
    private var userVerifiedStatus: UserVerifiedStatus? = null
    var featureBean: FeatureBean? = null
    var accountBean: AccountInfo? = null
    private var sizesExpandableSelector: ExpandableSelector? = null
    /**
     * Read from the "contractType" extra, which launch always sets to false.
     */
    var isContract = false
    /**
     * Read from the "RecordType" extra, defaulting to 0 when it is absent.
     */
    var recordType = 0
    /**
     * Sub-filter for the "transfer" scene in getOtherRecord: 0 keeps every entry, 1 keeps status 1
     * entries and 2 keeps status 2 entries. Any other value leaves list unchanged.
     */
    var transferTypeMain = 0
    /**
     * Sub-filter for the "withdraw" scene: 0 keeps every entry, 1 keeps status 0 entries and 2
     * keeps every entry whose status is not 0.
     */
    var withdrawTypeMain = 0
    var adapter: CashFlowAdapter? = null
    var selectedCoin = ""
    var selectedWalletId = ""
    var transactionScene = ""
    var selectedIcon = ""
    var startTime = ""
    var selectedAmount = ""
    var endTime = ""
    var beanList = ArrayList<TransferRecordBean.data>()
    /**
     * Flattened copy of every coin in the fund coin map. While it is empty, both withdraw actions
     * stop with the not-available message before any verification check.
     */
    private var coinList = ArrayList<FundCoinInfoNEWbean>()
    /**
     * Carries the grouped coin map from loadCoinMap to the observer registered in initRecordView.
     * postValue lets the network callback hand the map over.
     */
    var liveBiBiDataAssetBeanList = MutableLiveData<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>>()
    var page = 1
    var pageSize = 20
    /**
     * Cleared by getOtherRecord when a page returns fewer than 20 entries (for example 12),
     * marking that no further page follows.
     */
    var isScrollstatus = true
    var rechargeAddress = ""
    /**
     * Cash-flow entries after filtering. Each refreshed page in getOtherRecord clears it before
     * adding the new entries.
     */
    var list = ArrayList<CashFlowBean.Finance>()
    /**
     * Makes sure setMage() is called only the first time the screening panel is shown.
     */
    var isfrist = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)
        StatusBarUtil.setLightMode(this)
        viewPager = findViewById(R.id.contract_view_pager)
        tabLayout = findViewById(R.id.coin_tabLayout)
        pagerAdapter = FragmentTabAdapter(supportFragmentManager)
        // Every tab reads the "selected_coin" extra through !!, so the activity must be started
        // with that extra. Only the number passed alongside it (2, 3 or 4) differs per tab.
        pagerAdapter!!.addFragment(
            TransferRecordFragment.newInstance(intent.getStringExtra("selected_coin")!!, 2), getString(
                R.string.transfer_record
            )
        )
        pagerAdapter!!.addFragment(
            InnerTransferRecordFragment.newInstance(intent.getStringExtra("selected_coin")!!, 3), getString(
                R.string.internal_transfer
            )
        )
        pagerAdapter!!.addFragment(
            WithdrawalrecordRecordFragment.newInstance(intent.getStringExtra("selected_coin")!!, 4), getString(
                R.string.Withdrawals_record
            )
        )
        // The tabs take their titles from the adapter, so setupWithViewPager must come after the
        // three addFragment calls.
        viewPager!!.adapter = pagerAdapter
        tabLayout!!.setupWithViewPager(viewPager)

        val actionsMenu = findViewById<View>(R.id.floating_actions_menu) as FloatingActionMenu
        actionsMenu.setmExpandDirection(0)
        // Two child views are inflated without a parent and attached to the floating menu. This
        // one runs the same withdraw gating as asset_withdraw, and action_otc opens the transfer
        // screen.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_childview3, null)
        val action_otc = LayoutInflater.from(this).inflate(R.layout.layout_childview2, null)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Checks run in this order: login, then a non-empty coin list, then verification.
                // Until fetchUserVerifiedStatus returns, userVerifiedStatus is null, and a tap
                // only shows the real-name prompt because every later branch needs a non-null
                // status.
                if (!LoginManager.checkLogin(context, true)) return
                val coin_size = coinList.size
                if (coin_size == 0) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.withdraw_tip_notavailable), false)
                    return
                }
                if (userVerifiedStatus == null) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.first_please_Real_name_authentication), false)
                }
                // Status 0 shows the prompt but does not return. It then falls into the level
                // checks, where no branch handles 0, so nothing more happens.
                if (userVerifiedStatus != null && userVerifiedStatus!!.status == 0) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.first_please_Real_name_authentication), false)
                }
                // Only status 2 at level 1 or level 2 opens coin selection for withdrawal.
                // Statuses 1 and 3 show messages that differ by level and by status, and any other
                // level or status does nothing.
                if (userVerifiedStatus != null && userVerifiedStatus!!.certifiedLevel == 1) {
                    val status = userVerifiedStatus?.status ?: return
                    when (status) {
                        1 -> {
                            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.primary_first_please_Real_name_authentication), false)
                            return
                        }
                        2 -> {
                            SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                            return
                        }
                        3 -> {
                            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.primary_first_please_Real_name_authentication_second), false)
                            return
                        }
                    }
                } else if (userVerifiedStatus != null && userVerifiedStatus!!.certifiedLevel == 2) {
                    val status = userVerifiedStatus?.status ?: return
                    when (status) {
                        1 -> {
                            DisplayUtil.showSnackBar(
                                window?.decorView,
                                getString(R.string.senior_first_please_Real_name_authentication),
                                false
                            )
                            return
                        }
                        2 -> {
                            SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                            return
                        }
                        3 -> {
                            DisplayUtil.showSnackBar(
                                window?.decorView,
                                getString(R.string.senior_first_please_Real_name_authentication_second),
                                false
                            )
                            return
                        }
                    }
                }
            }
        })
        actionsMenu.addActionView(view)
        action_otc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!LoginManager.checkLogin(context, true)) {
                    return
                }
                NewVersionTransferActivity.start(context, "transfer_otc", selectedCoin)
            }
        })
        actionsMenu.addActionView(action_otc)
        val personCenterTitle = findViewById<PersonalCenterView>(R.id.title_layout)
        personCenterTitle?.setContentTitle("")
        findViewById<PersonalCenterView>(R.id.title_layout)?.setListener(object : PersonalCenterView.PersonalCenterListener {
            override fun onLeftClick() {}
            // Toggles the screening panel: a visible panel becomes GONE and any other state
            // becomes VISIBLE. The view is looked up on every tap, and the null checks let a
            // missing view pass silently.
            override fun onRightClick() {
                val tydropdown_rightical1 = findViewById<ScreeningPopupWindowView>(R.id.spw_layout)
                if (tydropdown_rightical1 != null && tydropdown_rightical1.getVisibility() == View.VISIBLE) {
                    val quotesLinearLayout = findViewById<ScreeningPopupWindowView>(R.id.spw_layout)
                    quotesLinearLayout?.setVisibility(View.GONE)
                } else {
                    val quotesLinearLayout = findViewById<ScreeningPopupWindowView>(R.id.spw_layout)
                    quotesLinearLayout?.setVisibility(View.VISIBLE)
                    // setMage() runs only on the first opening. Later openings only change
                    // visibility.
                    if (isfrist) {
                        isfrist = false
                        val quotesLinearLayout1 = findViewById<ScreeningPopupWindowView>(R.id.spw_layout)
                        quotesLinearLayout1?.setMage()
                    }
                }
            }

            override fun onCenterClick() {}
        })
        // readIntentExtras must run before initData, because initData loads the icon from
        // selectedCoin.
        readIntentExtras()
        initView()
        initData()
        initRecordView()
    }

    /**
     * Bound to this activity's lifecycle through bindToLifecycle and observed on the main thread.
     * A null body leaves the previous status in place, so withdraw taps keep showing the real-name
     * prompt until a status arrives.
     */
    private fun fetchUserVerifiedStatus() {
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseObserver<UserVerifiedStatus>() {
                override fun onSuccess(data: UserVerifiedStatus?) {
                    LogUtils.d("用户认证状态为+++", data.toString())
                    if (data != null) {
                        userVerifiedStatus = data
                    }
                }
            })
    }

    /**
     * Every string extra is forced with !!, so a launch that misses any of them throws a
     * NullPointerException here. Launcher.launch puts all of them. The coin name and amount are
     * shown straight away.
     */
    fun readIntentExtras() {
        selectedWalletId = intent.getStringExtra("SelectedWALLETID")!!
        selectedCoin = intent.getStringExtra("selected_coin")!!
        findViewById<TextView>(R.id.tv_select_coin).text = selectedCoin
        selectedAmount = intent.getStringExtra("SelectedAmount")!!
        findViewById<StrokeTextView>(R.id.coin_amount).text = selectedAmount
        selectedIcon = intent.getStringExtra("SelectedICon")!!
        isContract = intent.getBooleanExtra("contractType", false)
        transactionScene = intent.getStringExtra("cash_flow_choose_type")!!
        recordType = intent.getIntExtra("RecordType", 0)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each call fetches the verification status again, reloads the coin icon into charge_icon and
     * sets the three button listeners again, replacing the earlier ones. getOtherRecord calls it
     * after every refreshed page.
     */
    fun initData() {
        fetchUserVerifiedStatus()
        Glide.with(context)
            .load(SymbolManager.instance.iconUrl(selectedCoin))
            .apply(RequestOptions()).into(findViewById<ImageView>(R.id.charge_icon))
        setOnClick()
    }

    /**
     * Does nothing when the user is not logged in. Otherwise the symbol, scene and time range go
     * to getCashFlow together with pageSize and page, and the result arrives on the main thread.
     */
    fun getOtherRecord(
        symbol: String, transactionScene: String, startTime: String, endTime: String,
        refresh: Boolean, page: Int, pageSize: Int
    ) {
        val loginResult = LoginManager.getInstance()
        if (!loginResult.isLogin()) {
            return
        }
        ApiClient.instance
            .getCashFlow(symbol, transactionScene, startTime, endTime, pageSize, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowBean>() {
                override fun onSuccess(cashFlowBean: CashFlowBean?) {
                    if (cashFlowBean != null) {
                        // An empty page returns before anything else, so list keeps its earlier
                        // contents and isScrollstatus keeps its earlier value.
                        if (cashFlowBean.financeList.isEmpty()) {
                            return
                        }
                        if (cashFlowBean.financeList.size < 20) {
                            isScrollstatus = false
                        }
                        val todos = ArrayList<CashFlowBean.Finance>()
                        // Only refresh = true changes list. With false, the page is dropped after
                        // the isScrollstatus update.
                        when (refresh) {
                            true -> {
                                // This transactionScene is the parameter, not the field of the
                                // same name. Example: scene "withdraw", withdrawTypeMain 1 and
                                // page statuses [0, 2, 0] leave list with the two status-0
                                // entries.
                                when (transactionScene) {
                                    "withdraw" -> {
                                        when (withdrawTypeMain) {
                                            0 -> {
                                                list.clear()
                                                list.addAll(cashFlowBean.financeList as ArrayList<CashFlowBean.Finance>)
                                                initData()
                                            }
                                            1 -> {
                                                for (finance in cashFlowBean.financeList) {
                                                    if (finance.status == 0) {
                                                        todos.add(finance)
                                                    }
                                                }
                                                list.clear()
                                                list.addAll(todos)
                                                initData()
                                            }
                                            2 -> {
                                                for (finance in cashFlowBean.financeList) {
                                                    if (finance.status != 0) {
                                                        todos.add(finance)
                                                    }
                                                }
                                                list.clear()
                                                list.addAll(todos)
                                                initData()
                                            }
                                        }
                                    }
                                    "transfer" -> {
                                        // Example: statuses [1, 2, 2] with transferTypeMain 2
                                        // leave list with the two status-2 entries.
                                        when (transferTypeMain) {
                                            0 -> {
                                                list.clear()
                                                list.addAll(cashFlowBean.financeList as ArrayList<CashFlowBean.Finance>)
                                                initData()
                                            }
                                            1 -> {
                                                for (finance in cashFlowBean.financeList) {
                                                    if (finance.status == 1) {
                                                        todos.add(finance)
                                                    }
                                                }
                                                list.clear()
                                                list.addAll(todos)
                                                initData()
                                            }
                                            2 -> {
                                                for (finance in cashFlowBean.financeList) {
                                                    if (finance.status == 2) {
                                                        todos.add(finance)
                                                    }
                                                }
                                                list.clear()
                                                list.addAll(todos)
                                                initData()
                                            }
                                        }
                                    }
                                    else -> {
                                        // Any scene other than "withdraw" or "transfer" copies the
                                        // page unfiltered.
                                        list.clear()
                                        list.addAll(cashFlowBean.financeList as ArrayList<CashFlowBean.Finance>)
                                        initData()
                                    }
                                }
                            }
                            false -> {}
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // The server message is shown in a snackbar, and list and isScrollstatus stay
                    // unchanged.
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }

    /**
     * loadCoinMap starts its request before the observer is registered. The order still works
     * because the response arrives later on the main thread, and LiveData also hands its latest
     * value to a newly added observer.
     */
    private fun initRecordView() {
        //获取币币列表数据
        loadCoinMap()
        // observeForever delivers every posted map regardless of lifecycle state. Each delivery
        // rebuilds coinList from scratch.
        liveBiBiDataAssetBeanList.observeForever(object : Observer<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>> {
            override fun onChanged(fundCoinInfoNEWbeans: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>?) {
                /**
                 * 先识别大类型
                 */
                if (fundCoinInfoNEWbeans != null) {
                    val keys = fundCoinInfoNEWbeans.keys

                    /**
                     * 通过大类型，获取小类
                     */
                    coinList.clear()
                    // Coins are appended in the map's key order, which LinkedHashMap keeps as
                    // inserted, and within each group in list order. Example: groups A=[x, y],
                    // B=[] and C=[z] give coinList [x, y, z].
                    for (key in keys) {
                        val assetBeans = fundCoinInfoNEWbeans[key]
                        // 遇到空的小类时跳过
                        if (assetBeans == null || assetBeans.isEmpty()) {
                            // An empty or missing group is skipped; the groups after it are still
                            // added for this update.
                            continue
                        }

                        /**
                         * 通过小类，加入类型。
                         */
                        for (aBean in assetBeans) {
                            coinList.add(aBean)
                        }
                    }
                }
            }
        })
    }

    private fun initView() {}

    /**
     * 加载币种列表
     */
    @SuppressLint("SetTextI18n")
    private fun loadCoinMap() {
        // A non-null map is posted whole to liveBiBiDataAssetBeanList, where the observer flattens
        // it. A null body or a failure posts nothing, so coinList keeps its previous contents.
        ApiClient.instance.getFundCoinMap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>>() {
                override fun onSuccess(data: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>?) {
                    if (data != null) {
                        val keys = data.keys
                        for (key in keys) {
                            val assetBeans = data[key]
                            if (assetBeans == null || assetBeans.isEmpty()) {
                                continue
                            }
                            for (aBean in assetBeans) {
                            }
                        }
                        liveBiBiDataAssetBeanList.postValue(data)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                }
            })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent != null) {
            // A returned intent without the extra falls back to the select-coin label text, and
            // that text is then used to look up the icon.
            selectedCoin = intent.getStringExtra("selected_coin") ?: getString(R.string.charge_action_selectCoin)
            Glide.with(context).load(SymbolManager.instance.iconUrl(selectedCoin))
                .apply(RequestOptions()).into(findViewById<ImageView>(R.id.charge_icon))
        }
    }

    /**
     * Sets listeners for the deposit, withdraw and transfer buttons. All three first require login
     * through LoginManager.checkLogin.
     */
    fun setOnClick() {
        //充币
        findViewById<TextView>(R.id.asset_coin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!LoginManager.checkLogin(context, true)) return
                RechargeActivity.enter2(context, selectedCoin, selectedCoin)
            }
        })

        //提币
        findViewById<TextView>(R.id.asset_withdraw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!LoginManager.checkLogin(context, true)) return
                val coin_size = coinList.size
                if (coin_size == 0) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.withdraw_tip_notavailable), false)
                    return
                }
                if (userVerifiedStatus == null) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.first_please_Real_name_authentication), false)
                }
                // Unlike the floating menu, level 1 shows one shared message for statuses 0, 1 and
                // 3. Level 2 uses inline text, and status 0 at level 2 does nothing.
                if (userVerifiedStatus != null && userVerifiedStatus!!.certifiedLevel == 1) {
                    when (userVerifiedStatus?.status) {
                        0, 1, 3 -> DisplayUtil.showSnackBar(window?.decorView, getString(R.string.first_please_Real_name_authentication), false)
                        2 -> SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                    }
                }
                if (userVerifiedStatus != null && userVerifiedStatus!!.certifiedLevel == 2) {
                    when (userVerifiedStatus?.status) {
                        1 -> {
                            DisplayUtil.showSnackBar(
                                window?.decorView,
                                "高级认证审核中，请在认证完成后进行该操作",
                                false
                            )
                            return
                        }
                        3 -> {
                            DisplayUtil.showSnackBar(
                                window?.decorView,
                                "高级认证被拒绝，请重新进行高级认证并通过后进行该操作",
                                false
                            )
                            return
                        }
                        2 -> SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                    }
                }
            }
        })
        //划转
        findViewById<TextView>(R.id.asset_transfer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!LoginManager.checkLogin(context, true)) return
                // Opens the same target as the floating menu's transfer action, passing the
                // current selectedCoin.
                NewVersionTransferActivity.start(context, "transfer_otc", selectedCoin)
            }
        })
    }

    /**
     * 已开启手机或谷歌验证时记录所选币种，否则弹出对话框
     *
     * @param data
     */
    private fun handleUserInfo(data: UserInfoData) {
        if (context == null) {
            return
        }
        // Having either the mobile check or the Google status set to 1 is enough to save
        // selectedCoin. Otherwise a dialog is shown, but only when featureBean has been set.
        if (data.isOpenMobileCheck == 1 || data.googleStatus == 1) {
            SymbolManager.instance.saveCoin(selectedCoin)
        } else {
            if (featureBean == null) {
                return
            }
            DialogHelper.show(context, 0, 1, featureBean!!)
        }
    }

    /**
     * These key constants hold the same strings that launch and readIntentExtras use as literals.
     */
    companion object Launcher {
        const val KEY_SELECTED_WALLET_ID = "SelectedWALLETID"
        const val KEY_CONTRACT_TYPE = "contractType"
        const val KEY_SELECTED_AMOUNT = "SelectedAmount"
        const val KEY_SELECTED_ICON = "SelectedICon"
        const val KEY_RECORD_TYPE = "RecordType"
        fun launch(
            context: Context,
            selectedCoin: String,
            transactionScene: String,
            type: Int,
            icon: String,
            walletid: String,
            amount: String
        ) {
            // Every extra that readIntentExtras reads with !! is put here, and contractType is
            // always false.
            val intent = Intent()
            intent.setClass(context, WithDrawRecordCUSDActivity::class.java)
            intent.putExtra("selected_coin", selectedCoin)
            intent.putExtra("cash_flow_choose_type", transactionScene)
            intent.putExtra("contractType", false)
            intent.putExtra("RecordType", type)
            intent.putExtra("SelectedICon", icon)
            intent.putExtra("SelectedWALLETID", walletid)
            intent.putExtra("SelectedAmount", amount)
            context.startActivity(intent)
        }
    }
}
