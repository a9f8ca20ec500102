/*
 * Shows the user's asset accounts as a horizontal row of balance cards kept in step with a
 * ViewPager that holds one OTCAssetfragment per account. The spot account is always shown, and the
 * OTC, deposit and contract accounts are added only when their PublicInfoManager flags are on, in
 * that fixed order. assetlist, tabTitles, indexList and fragments all share this order, so
 * position N means the same account in each. Each onResume reloads balances through a chain of
 * requests (spot, OTC, deposit, contract). Each step writes its card, then calls the next enabled
 * step, and the last step redraws the cards.
 */
package com.belnotix.fine.otc.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.bean.DepositAssetBean
import com.belnotix.fine.bean.OTCAssetBean
import com.belnotix.fine.bean.fund.AccountInfo
import com.belnotix.fine.bean.otc.OTCMyAssetBean
import com.belnotix.fine.bean.treaty.ContractAccountInfoBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.personalCenter.refreshUserInfo
import com.belnotix.fine.otc.adapter.OTCMyAssetHeatAdapter
import com.belnotix.fine.otc.fragment.OTCAssetfragment
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.newi.CashFlowActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_asset.*

class MyAssetActivity :NewBaseActivity() {

    // One fragment per tab, in the same order as tabTitles; the list grows past its initial
    // capacity when all four accounts are enabled.
    var fragments: ArrayList<Fragment> = ArrayList(3)

    // Kept parallel to indexList: entry i of each describes the same tab.
    var tabTitles= ArrayList<String>()
    var adapter4Heat: OTCMyAssetHeatAdapter? = null

    var indexList = ArrayList<String>()

    // Copied once in onCreate; they decide which cards and tabs exist and which list positions the
    // balance requests write to.
    var otcOpen:Boolean = false
    var depositOpen:Boolean = false
    var contractOpen:Boolean = false

    // Tab to open first; 0 when the intent has no extra.
    var chooseIndex:Int = 0
    var curPosition: Int = 0

    companion object {
        const val BIBI_KEY = "bibi"
        const val FABI_KEY = "fabi"
        const val BIBAO_KEY = "bibao"
        const val CONTRACT_KEY = "contract"

        const val CHOOSE_INDEX_KEY = "choose_index"

        /**
         * Starts without a result and without an index, so the page opens on the first tab.
         */
        fun enter2(context: Context) {
            context.startActivity(Intent(context, MyAssetActivity::class.java))
        }

        // Opens the page on the given tab and expects a result (request code 2298)
        fun newIntent(context: Context, index: Int = 0) {
            val intent = Intent(context, MyAssetActivity::class.java)
            intent.putExtra(CHOOSE_INDEX_KEY, index)
            (context as Activity).startActivityForResult(intent, 2298)
        }
    }

    //根据当前打开的资产来展示
    var assetlist:ArrayList<OTCMyAssetBean>?= ArrayList<OTCMyAssetBean>()

    // readChooseIndex and the assetlist setup must run before initView, because initView applies
    // chooseIndex and hands assetlist to the card adapter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_asset)

        readChooseIndex()

        otcOpen = PublicInfoManager.isOtcOpen
        depositOpen = PublicInfoManager.isDepositOpen
        contractOpen = PublicInfoManager.isContractOpen

        // Spot card is always at position 0; every card starts as "0" BTC until its balance
        // request succeeds.
        assetlist?.add(OTCMyAssetBean(getString(R.string.otc_bibi_account), "BTC","0"))

        if (otcOpen){
            assetlist?.add(OTCMyAssetBean(getString(R.string.otc_fabi_account), "BTC","0"))
        }
        if (depositOpen){
            assetlist?.add(OTCMyAssetBean(getString(R.string.bibao_account), "BTC","0"))
        }
        if (contractOpen){
            assetlist?.add(OTCMyAssetBean(getString(R.string.balance_contract_account), "BTC","0"))
        }

        initView()

        setSelectClick()
    }

    fun readChooseIndex() {
        // A missing intent or missing extra both fall back to 0.
        chooseIndex = intent?.getIntExtra(CHOOSE_INDEX_KEY,0)?:0
    }

    fun setSelectClick() {
        ib_back.setOnClickListener {
            finish()
        }

        iv_right2nd.setOnClickListener {
            CashFlowActivity.newIntent(this)
        }

        tv_righttext.setOnClickListener {
            CashFlowActivity.newIntent(this)
        }
    }

    // Balances reload every time the page returns to the foreground, for example after coming back
    // from CashFlowActivity.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        // User info is refreshed only when logged in, but the balance chain starts either way.
        if (LoginManager.getInstance().isLogin) refreshUserInfo()
        getAccountBalance4OTC()
    }

    // Balance requests write into assetlist in place, so a notify is all the card row needs to
    // show them.
    fun refreshAdapter(){
        adapter4Heat?.notifyDataSetChanged()
    }

    fun initView() {

        tabTitles.add(getString(R.string.otc_bibi_account))
        indexList.add(BIBI_KEY)
        if (otcOpen){
            tabTitles.add(getString(R.string.otc_fabi_account))
            indexList.add(FABI_KEY)
        }
        if (depositOpen){
            tabTitles.add(getString(R.string.bibao_account))
            indexList.add(BIBAO_KEY)
        }
        if (contractOpen){
            tabTitles.add(getString(R.string.balance_contract_account))
            indexList.add(CONTRACT_KEY)
        }

        //添加fragment
        for (i in 0 until tabTitles.size){
            fragments.add(OTCAssetfragment.newInstance(tabTitles[i],i,indexList[i]))
        }

        // The adapter gets the same list instance that the balance requests later modify.
        adapter4Heat = OTCMyAssetHeatAdapter(assetlist!!)
        activity_my_asset_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        activity_my_asset_rv.adapter = adapter4Heat

        // Makes the card row settle on one whole card after a fling, like a page.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(activity_my_asset_rv)

        // Records the first fully visible card while scrolling, and once scrolling stops moves the
        // ViewPager to that card's page.
        activity_my_asset_rv.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            var firstVisiblePosition:Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = activity_my_asset_rv.layoutManager as LinearLayoutManager
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState){
                    RecyclerView.SCROLL_STATE_IDLE ->{
                        vp_otc_asset.currentItem = firstVisiblePosition
                    }
                }
            }
        })

        val adapter = TitledFragmentAdapter(supportFragmentManager, tabTitles.toList(), fragments)
        vp_otc_asset.adapter = adapter
        vp_otc_asset.currentItem = chooseIndex
        // Limit equals the tab count, so every account fragment stays alive while switching tabs.
        vp_otc_asset.offscreenPageLimit = tabTitles.size
        vp_otc_asset.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Scrolls the card row to the selected page; together with the scroll listener above
            // this keeps cards and pages on the same position in both directions.
            override fun onPageSelected(position: Int) {
                curPosition = position
                activity_my_asset_rv.smoothScrollToPosition(position)
            }
        })
    }

    // Second step of the chain, reached only when otcOpen, so the OTC card is at position 1.
    private fun getAccountBalance() {
        ApiClient.instance.getOtcAsset()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<OTCAssetBean>() {
                    // A null body ends the chain without notifying the adapter.
                    override fun onSuccess(t: OTCAssetBean?) {
                        if (t != null) {
                            assetlist?.get(1)?.totalBalance = t?.totalBalance
                            assetlist?.get(1)?.totalBalanceSymbol = t?.totalBalanceSymbol

                            // Continues with the next enabled account; if none remain, this step
                            // redraws the cards.
                            if (depositOpen){
                                getDepositAccount()
                            }else if (contractOpen){
                                getContractAccount()
                            }else{
                                refreshAdapter()
                            }
                        }
                    }

                    // A failure shows the server message and ends the chain; later accounts keep
                    // their old values until the next refresh.
                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        ToastUtils.show(msg)
                    }
                })
    }

    // First step of the chain, always run; fills the spot card at position 0.
    private fun getAccountBalance4OTC() {
        ApiClient.instance.getAccountInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<AccountInfo>() {
                    override fun onSuccess(t: AccountInfo?) {
                        if (t != null) {
                            assetlist?.get(0)?.totalBalance = t.totalBalance
                            assetlist?.get(0)?.totalBalanceSymbol = t.totalBalanceSymbol

                            // The next step is chosen in list order. For example, with only
                            // contract enabled, this calls getContractAccount directly.
                            if (otcOpen){
                                getAccountBalance()
                            }else if (depositOpen){
                                getDepositAccount()
                            } else if (contractOpen) {
                                getContractAccount()
                            }else{
                                refreshAdapter()
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        ToastUtils.show(msg)
                    }
                })
    }

    private fun getDepositAccount(){
        ApiClient.instance.getDepositAsset()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<DepositAssetBean>() {
                override fun onSuccess(t: DepositAssetBean?) {
                    // The deposit card comes after the OTC card when that card exists. With
                    // otcOpen it is position 2, otherwise position 1.
                    val  index = if (otcOpen) 2 else 1
                    // A null body stops the chain here, as it does at the spot step.
                    assetlist?.get(index)?.totalBalance = t?.totalBalance ?: return
                    // t is non-null here because of the return on the line above.
                    assetlist?.get(index)?.totalBalanceSymbol = t.totalBalanceSymbol

                    // Contract is the only account listed after deposit, so either it follows or
                    // the cards are redrawn now.
                    if(contractOpen)
                        getContractAccount()
                    else
                        refreshAdapter()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })
    }

    private fun getContractAccount(){
        ApiClient.instance.getContractAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<ContractAccountInfoBean>>(){
                override fun onSuccess(t: ArrayList<ContractAccountInfoBean>?) {
                    t?.apply {
                        // Position depends on how many optional cards come before it. With both
                        // OTC and deposit on it is 3, with neither it is 1, and with exactly one
                        // it is 2. For example, deposit on and OTC off gives the list [spot,
                        // deposit, contract] and index 2.
                        var index = 3
                        if (otcOpen && depositOpen){
                            index = 3
                        }else if (!otcOpen && !depositOpen){
                            index = 1
                        }else{
                            index = 2
                        }

                        // Only the first returned contract account is shown; its margin becomes
                        // the card balance. With no contract account yet the card keeps its value.
                        t.firstOrNull()?.let {
                            assetlist?.get(index)?.totalBalance = it.margin.toString()
                            assetlist?.get(index)?.totalBalanceSymbol = it.quoteSymbol?:""
                        }
                        // Redraws even when the response list is empty, so earlier steps' values
                        // still appear.
                        refreshAdapter()
                    }
                }

            })
    }
}
