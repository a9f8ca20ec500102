/*
 * Shows one coin's deposit, withdrawal, transfer and internal-transfer records as four tabs, and
 * offers recharge, withdraw and transfer actions from both a floating menu and three buttons.
 * onCreate reads the coin from intent extras, builds the tabs and wires the menu and title bar,
 * then runs getData, initData, initView and initRecordView in that order. Two pieces of shared
 * state are filled in the background: balancelist, built by the LiveData observer from the fund
 * coin map that getAccountBalance fetches, and mUserVerifiedData, set by getUserVerifiedStatus.
 * Both withdraw handlers read these two fields, so a tap before the responses arrive sees an empty
 * list or a null status.
 */
package com.belnotix.fine.new_version.activity.asset

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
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
import com.belnotix.fine.ui.fragment.RechargeRecordFragment
import com.belnotix.fine.ui.fragment.TransferRecordFragment
import com.belnotix.fine.ui.fragment.WithdrawRecordFragment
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

/**
 * Every string extra it reads is dereferenced with !!, so it expects to be started through enter2,
 * which puts all of them.
 */
class WithDrawRecordActivity : NewBaseActivity() {
    private var viewPager: ViewPager? = null
    var tabLayout: TabLayout? = null
    /**
     * Holds the four record fragments in tab order; the ViewPager and TabLayout take their pages
     * and titles from it.
     */
    private var adapterTab: FragmentTabAdapter? = null
    var featureBean: FeatureBean? = null
    var accountBean: AccountInfo? = null
    private var sizesExpandableSelector: ExpandableSelector? = null
    /**
     * Copied from the contractType extra, which enter2 always sets to false.
     */
    var isContract = false
    /**
     * Copied from the RecordType extra in getData, defaulting to 0 when the extra is absent.
     */
    var recordType = 0
    /**
     * Picks the filter getOtherRecord applies to a refreshed "transfer" page: 0 keeps every item,
     * 1 keeps items with status 1, 2 keeps items with status 2, and any other value leaves list
     * unchanged.
     */
    var transferTypeMain = 0
    /**
     * Picks the filter for a refreshed "withdraw" page: 0 keeps all items, 1 keeps status 0, 2
     * keeps any status other than 0, and 3 or any other value leaves list unchanged.
     */
    var withdrawTypeMain = 0
    var adapter: CashFlowAdapter? = null
    /**
     * Set from the selected_coin extra, replaced in onActivityResult, and passed to the recharge,
     * transfer and icon lookups.
     */
    var selectedCoin = ""
    var selectedWALLETID = ""
    var selectedIcon = ""
    var rechargeAddress = ""
    var selectedAmount = ""
    var startTime = ""
    var transactionScene = ""
    var endTime = ""
    var beanList = ArrayList<TransferRecordBean.data>()

    /**
     * Flattened copy of every coin in the latest fund coin map; the withdraw handlers treat size 0
     * as nothing available to withdraw.
     */
    private var balancelist = ArrayList<FundCoinInfoNEWbean>()
    /**
     * Carries the fund coin map from getAccountBalance to the observer registered in
     * initRecordView; keys group the coins and each value is that group's list.
     */
    var liveBiBiDataAssetBeanList =
        MutableLiveData<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>>()

    //资金流水
    var list = ArrayList<CashFlowBean.Finance>()
    var page = 1
    var pageSize = 20
    /**
     * Stays null until getUserVerifiedStatus gets a non-null response; a null response keeps the
     * previous value.
     */
    private var mUserVerifiedData: UserVerifiedStatus? = null
    /**
     * Cleared by getOtherRecord when a non-empty page holds fewer than 20 items; it is never set
     * back to true in this class.
     */
    var isScrollstatus = true
    /**
     * Lets setMage run only on the first time the screening panel is opened.
     */
    var isfrist = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)
        StatusBarUtil.setLightMode(this)
        viewPager = findViewById<View>(R.id.coin_viewPager) as ViewPager
        tabLayout = findViewById<View>(R.id.coin_tabLayout) as TabLayout
        adapterTab = FragmentTabAdapter(supportFragmentManager)
        // The integer passed to each fragment matches its tab position, 0 through 3, in the order
        // the fragments are added.
        adapterTab!!.addFragment(
            RechargeRecordFragment.newInstance(intent.getStringExtra("selected_coin")!!, 0),
            getString(R.string.charging_record)
        )
        adapterTab!!.addFragment(
            WithdrawRecordFragment.newInstance(
                intent.getStringExtra("selected_coin")!!,
                intent.getStringExtra("SelectedWALLETID")!!,
                1
            ),
            getString(R.string.withdrawal_record)
        )
        adapterTab!!.addFragment(
            TransferRecordFragment.newInstance(
                intent.getStringExtra("selected_coin")!!,
                2
            ),
            getString(R.string.transfer_record)
        )
        adapterTab!!.addFragment(
            InnerTransferRecordFragment.newInstance(
                intent.getStringExtra("selected_coin")!!,
                3
            ),
            getString(R.string.internal_transfer)
        )
        // setupWithViewPager takes the tab titles from the adapter, so the titles follow the order
        // of the addFragment calls.
        viewPager!!.setAdapter(adapterTab)
        tabLayout!!.setupWithViewPager(viewPager)
        val menu =
            findViewById<View>(R.id.floating_actions_menu) as FloatingActionMenu
        menu.setmExpandDirection(0)
        // The three action views are inflated without a parent and then handed to the menu through
        // addActionView.
        val layout0 = LayoutInflater.from(this).inflate(R.layout.layout_childview, null)
        val layout1 = LayoutInflater.from(this).inflate(R.layout.layout_childview1, null)
        val layout2 = LayoutInflater.from(this).inflate(R.layout.layout_childview2, null)
        layout0.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Every menu action stops here when LoginManager.checkLogin returns false.
                if (!LoginManager.checkLogin(context, true)) {
                    return
                }
                //充币
                SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "recharge", "")
            }
        })
        menu.addActionView(layout0)
        //提币
        layout1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!LoginManager.checkLogin(context, true)) {
                    return
                }
                // An empty balancelist, including one whose fetch has not yet finished, blocks
                // withdrawal with a tip before any verification check runs.
                if (balancelist.size == 0) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.withdraw_tip_notavailable), false)
                    return
                }

                // A null status shows this message and does nothing more, because each later
                // branch requires a non-null status.
                if (mUserVerifiedData == null) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.first_please_Real_name_authentication), false)
                }
                // Status 0 shows the same message whatever the level, and no later branch reacts
                // to 0.
                if (mUserVerifiedData != null && mUserVerifiedData!!.status == 0) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.first_please_Real_name_authentication), false)
                }
                // At level 1, status 2 opens the withdraw coin picker, while status 1 and status 3
                // show different level-1 messages. For example, level 1 with status 3 shows only
                // the second message; level 2 with status 2 reaches the picker through the next
                // block.
                if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 1) {
                    when (mUserVerifiedData?.status) {
                        1 -> DisplayUtil.showSnackBar(window?.decorView, getString(R.string.primary_first_please_Real_name_authentication), false)
                        2 -> {
                            //正常
                            SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                        }
                        3 -> DisplayUtil.showSnackBar(window?.decorView, getString(R.string.primary_first_please_Real_name_authentication_second), false)
                        else -> {}
                    }
                }
                // Same mapping as level 1 but with the level-2 messages; any level other than 1 or
                // 2 leads to no action.
                if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 2) {
                    when (mUserVerifiedData?.status) {
                        1 -> DisplayUtil.showSnackBar(window?.decorView, getString(R.string.senior_first_please_Real_name_authentication), false)
                        2 -> {
                            //正常
                            SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                        }
                        3 -> DisplayUtil.showSnackBar(window?.decorView, getString(R.string.senior_first_please_Real_name_authentication_second), false)
                        else -> {}
                    }
                }
            }
        })
        menu.addActionView(layout1)
        // Opens the transfer screen in "transfer_otc" mode for the current selectedCoin.
        layout2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!LoginManager.checkLogin(context, true)) {
                    return
                }
                //内转
                NewVersionTransferActivity.start(
                    context,
                    "transfer_otc",
                    selectedCoin
                )
            }
        })
        menu.addActionView(layout2)
        // The title is set to empty; only the right-click callback does anything.
        findViewById<PersonalCenterView>(R.id.title_layout)?.setContentTitle("")
        findViewById<PersonalCenterView>(R.id.title_layout)?.setListener(object :
            PersonalCenterView.PersonalCenterListener {
            override fun onRightClick() {
                // Toggles the screening panel between VISIBLE and GONE on each right click.
                if (findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.visibility == View.VISIBLE) {
                    findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.visibility = View.GONE
                } else {
                    findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.visibility = View.VISIBLE
                    if (isfrist) {
                        isfrist = false
                        findViewById<ScreeningPopupWindowView>(R.id.spw_layout)?.setMage()
                    }

                }
            }

            override fun onLeftClick() {
            }

            override fun onCenterClick() {

            }
        })
        // getData must run first, because initView loads the icon for selectedCoin; initRecordView
        // then starts the balance fetch and the observer that fills balancelist.
        getData()
        initData()
        initView()
        initRecordView()
    }

    /**
     * The request is bound to this activity's lifecycle and its result is delivered on the main
     * thread, where the click handlers read mUserVerifiedData.
     */
    private fun getUserVerifiedStatus() {
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object :
                ResponseObserver<UserVerifiedStatus?>() {
                override fun onSuccess(userVerifiedStatus: UserVerifiedStatus?) {
                    LogUtils.d("用户认证状态为+++", userVerifiedStatus.toString())
                    if (userVerifiedStatus == null) {
                        return
                    }
                    this@WithDrawRecordActivity.mUserVerifiedData = userVerifiedStatus
                }
            })
    }

    /**
     * Each !! throws if its extra is missing; enter2 supplies every one of them, with values that
     * cannot be null.
     */
    fun getData() {
        this.selectedWALLETID = intent.getStringExtra("SelectedWALLETID")!!
        this.selectedCoin = intent.getStringExtra("selected_coin")!!
        findViewById<TextView>(R.id.tv_select_coin).text = selectedCoin
        this.selectedAmount = intent.getStringExtra("SelectedAmount")!!
        findViewById<StrokeTextView>(R.id.coin_amount).text = selectedAmount
        this.selectedIcon = intent.getStringExtra("SelectedICon")!!
        this.isContract = intent.getBooleanExtra("contractType", false)
        this.transactionScene = intent.getStringExtra("cash_flow_choose_type")!!
        recordType = intent.getIntExtra("RecordType", 0)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each call starts a new verification request, reloads the coin icon and sets the three button
     * listeners again; getOtherRecord calls it after each list refresh.
     */
    fun initView() {
        getUserVerifiedStatus()
        Glide.with(context)
            .load(SymbolManager.instance.iconUrl(selectedCoin))
            .apply(RequestOptions())
            .into(findViewById<View>(R.id.charge_icon) as ImageView)
        setOnClick()
    }

    /**
     * Loads one page of cash-flow entries for symbol and scene. It uses its page and pageSize
     * parameters, not the fields of the same names, and the transactionScene parameter hides the
     * field.
     */
    fun getOtherRecord(
        symbol: String, transactionScene: String, startTime: String,
        endTime: String, refresh: Boolean, pageSize: Int, page: Int
    ) {
        // No request is made when the user is not logged in.
        if (!LoginManager.getInstance().isLogin) {
            return
        }
        ApiClient.instance.getCashFlow(
            symbol,
            transactionScene,
            startTime,
            endTime,
            pageSize,
            page
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowBean?>() {
                override fun onSuccess(t: CashFlowBean?) {
                    t?.let {
                        // An empty page returns at once, so neither list nor isScrollstatus
                        // changes.
                        if (t.financeList.isEmpty()) {
                            return
                        }
                        // The threshold is the fixed number 20, not the pageSize argument: a page
                        // of 7 items marks the end whatever pageSize was sent.
                        if (t.financeList.size < 20) {
                            isScrollstatus = false
                        }
                        val useList = ArrayList<CashFlowBean.Finance>()
                        // Only refresh calls replace list; with refresh false the response only
                        // affects isScrollstatus.
                        if (refresh) {
                            // Example: scene "withdraw", withdrawTypeMain 1 and a page with
                            // statuses 0, 2, 0 leave list holding the two status-0 entries, after
                            // which initView runs.
                            when (transactionScene) {
                                "transfer" -> {
                                    when (transferTypeMain) {
                                        0 -> {
                                            list.clear()
                                            list.addAll(t.financeList as ArrayList<CashFlowBean.Finance>)
                                            initView()
                                        }
                                        1 -> {
                                            t.financeList.forEach {
                                                if (it.status == 1) {
                                                    useList.add(it)
                                                }
                                            }
                                            list.clear()
                                            list.addAll(useList)
                                            initView()
                                        }
                                        2 -> {
                                            t.financeList.forEach {
                                                if (it.status == 2) {
                                                    useList.add(it)
                                                }
                                            }
                                            list.clear()
                                            list.addAll(useList)
                                            initView()
                                        }
                                    }
                                }
                                "withdraw" -> {
                                    when (withdrawTypeMain) {
                                        0 -> {
                                            list.clear()
                                            list.addAll(t.financeList as ArrayList<CashFlowBean.Finance>)
                                            initView()
                                        }
                                        1 -> {
                                            t.financeList.forEach {
                                                if (it.status == 0) {
                                                    useList.add(it)
                                                }
                                            }
                                            list.clear()
                                            list.addAll(useList)
                                            initView()
                                        }
                                        2 -> {
                                            t.financeList.forEach {
                                                if (it.status != 0) {
                                                    useList.add(it)
                                                }
                                            }
                                            list.clear()
                                            list.addAll(useList)
                                            initView()
                                        }
                                        // This case keeps the existing list and does not call
                                        // initView.
                                        3 -> {}
                                    }
                                }
                                else -> {
                                    list.clear()
                                    list.addAll(t.financeList as ArrayList<CashFlowBean.Finance>)
                                    initView()
                                }
                            }
                        }
                    }
                }

                // The server's message is shown in a snackbar on the window's decor view.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }

    /**
     * Starts the fund coin fetch first; the observer then runs on the main thread for each value
     * posted to the LiveData.
     */
    private fun initRecordView() {
        getAccountBalance()
        // 刷新虚拟币列表
        liveBiBiDataAssetBeanList.observeForever {
            // A null emission is ignored and leaves the previous balancelist in place.
            val allCoinMap = it ?: return@observeForever
            val keySet = allCoinMap.keys
            // balancelist is rebuilt from scratch on every emission, so it only reflects the
            // latest map. Null or empty coin groups are skipped; if every group is empty the list
            // stays empty and withdraw clicks show the not-available tip.
            balancelist.clear()
            for (key in keySet) {
                val bibinew = allCoinMap[key]
                if (bibinew == null || bibinew.isEmpty()) {
                    continue
                }
                for (bean in bibinew) {
                    balancelist.add(bean)
                }
            }
        }
    }

    /**
     * Fetches the fund coin map and hands it to the LiveData; a null body or a failure posts
     * nothing, so balancelist keeps whatever it held before.
     */
    @SuppressLint("SetTextI18n")
    private fun getAccountBalance() {
        ApiClient.instance.getFundCoinMap().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ResponseObserver<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>?>() {
                override fun onSuccess(t: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>?) {
                    if (t != null) {


                        val keySet = t.keys
                        for (key in keySet) {
                            val bibinew = t[key]
                            if (bibinew == null || bibinew.isEmpty()) {
                                continue
                            }
                            for (bean in bibinew) {

                            }
                        }
                        // postValue hands the map to the main thread; if several values are posted
                        // before delivery, the observer receives only the last one.
                        liveBiBiDataAssetBeanList.postValue(t)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                }
            })
    }

    /**
     * Any result that carries data updates the coin, with no check on requestCode or resultCode.
     * Without a selected_coin extra, selectedCoin falls back to the charge_action_selectCoin
     * string, and the icon URL is then built from that text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            selectedCoin =
                data.getStringExtra("selected_coin") ?: getString(R.string.charge_action_selectCoin)
            Glide.with(context)
                .load(SymbolManager.instance.iconUrl(selectedCoin))
                .apply(RequestOptions())
                .into((findViewById<View>(R.id.charge_icon) as ImageView))
        }
    }

    /**
     * Binds the recharge, withdraw and transfer buttons; initView calls this again on each
     * refresh, and each call replaces the earlier listeners.
     */
    fun setOnClick() {
        findViewById<View>(R.id.asset_coin).setOnClickListener {
            if (!LoginManager.checkLogin(context, true)) {
                return@setOnClickListener
            }
            // The same coin is passed as both arguments to RechargeActivity.enter2.
            RechargeActivity.enter2(context, selectedCoin, selectedCoin)
        }
        findViewById<View>(R.id.asset_withdraw).setOnClickListener {
            if (!LoginManager.checkLogin(context, true)) {
                return@setOnClickListener
            }
            // As in the menu handler, an empty balancelist stops the withdraw flow before any
            // verification check runs.
            if (balancelist.size == 0) {
                DisplayUtil.showSnackBar(window?.decorView, getString(R.string.withdraw_tip_notavailable), false)
                return@setOnClickListener
            }

            if (mUserVerifiedData == null) {
                DisplayUtil.showSnackBar(window?.decorView, getString(R.string.first_please_Real_name_authentication), false)
            }
            // At level 1 this button shows one shared message for statuses 0, 1 and 3 instead of
            // the level-specific texts the menu uses; status 2 opens the withdraw picker.
            if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 1) {
                when (mUserVerifiedData?.status) {
                    2 -> {
                        SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                    }
                    1, 0, 3 -> DisplayUtil.showSnackBar(
                            window?.decorView,
                            getString(R.string.first_please_Real_name_authentication),
                            false
                        )
                    else -> {}
                }
            }
            // At level 2, status 1 and status 3 show fixed inline texts instead of string
            // resources, and status 2 opens the picker.
            if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 2) {
                when (mUserVerifiedData?.status) {
                    1 -> DisplayUtil.showSnackBar(window?.decorView, "高级认证审核中，请在认证完成后进行该操作", false)
                    2 -> {
                        SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context, "withdraw", "")
                    }
                    3 -> DisplayUtil.showSnackBar(window?.decorView, "高级认证被拒绝，请重新进行高级认证并通过后进行该操作", false)
                    else -> {}
                }
            }
        }
        findViewById<View>(R.id.asset_transfer).setOnClickListener {
            if (!LoginManager.checkLogin(context, true)) {
                return@setOnClickListener
            }
            //内转
            NewVersionTransferActivity.start(
                context,
                "transfer_otc",
                selectedCoin
            )
        }
    }

    /**
     * If mobile check or Google status equals 1, the current coin is saved through SymbolManager;
     * otherwise a DialogHelper dialog is shown with featureBean, and nothing happens while
     * featureBean is null.
     */
    private fun byReal(mUserInfoData: UserInfoData) {
        if (context == null) {
            return
        }
        //没有开通谷歌验证或者短信验证，不能交易
        if (mUserInfoData.isOpenMobileCheck == 1 || mUserInfoData.googleStatus == 1) {
            SymbolManager.instance.saveCoin(selectedCoin)
            //如果都没有开通，就去开通
        } else {
            if (featureBean == null) {
                return
            }
            DialogHelper
                .show(context, 0, 1, featureBean!!)
        }
    }

    private fun initData() {}

    /**
     * WALLETID, ICON, CONTRACTTYPE, RECORDTYPE and AMOUNT are the same keys getData reads;
     * selected_coin and cash_flow_choose_type are written as literals on both sides.
     */
    companion object {
        const val WALLETID = "SelectedWALLETID"
        const val ICON = "SelectedICon"
        const val CONTRACTTYPE = "contractType"
        const val RECORDTYPE = "RecordType"
        const val AMOUNT = "SelectedAmount"

        /**
         * 前往充币/提币提币的币种记录
         */
        fun enter2(
            context: Context, selectedCoin: String, transactionScene: String,
            type: Int, icon: String, walletid: String, amount: String
        ) {
            // Builds an explicit intent carrying every extra that getData dereferences.
            // contractType is always false and type becomes RecordType.
            val intent = Intent()
            intent.setClass(context, WithDrawRecordActivity::class.java)
            intent.putExtra("selected_coin", selectedCoin)
            intent.putExtra("cash_flow_choose_type", transactionScene)
            intent.putExtra(CONTRACTTYPE, false)
            intent.putExtra(RECORDTYPE, type)
            intent.putExtra(ICON, icon)
            intent.putExtra(WALLETID, walletid)
            intent.putExtra(AMOUNT, amount)
            context.startActivity(intent)
        }
    }
}
