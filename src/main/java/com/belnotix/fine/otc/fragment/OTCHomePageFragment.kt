/*
 * Shows a trading home screen with one ViewPager page per coin name from CoinManager2, a buy/sell
 * toggle, a filter entry and a popup of account options. After onCreateView registers the fragment
 * on EventBus, onActivityCreated fills the option list and then calls initPopupWindow, initTab and
 * onSelectOnclick in turn. The side in buyOrSell and the filters isBlockTrade, payCoin and payment
 * are shared state. They are pushed to every child page through refreshData when a buy/sell button
 * is tapped, when a result arrives in onActivityResult, or when an OTCEventBus4AssetBean event is
 * received. onDestroy removes the EventBus registration.
 */
package com.belnotix.fine.otc.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCEventBus4AssetBean
import com.belnotix.fine.bean.otc.OTCPopBean
import com.belnotix.fine.manager.CoinManager2
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.otc.activity.BlackListActivity
import com.belnotix.fine.otc.activity.OTCFundsPwdActivity
import com.belnotix.fine.otc.activity.OTCOrdersActivity
import com.belnotix.fine.otc.activity.OTCScreeningActivity
import com.belnotix.fine.otc.activity.OTCTransferActivity
import com.belnotix.fine.otc.activity.PaymentMethodActivity
import com.belnotix.fine.otc.adapter.OTCPopAdapter
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.wedegit.DensityUtils
import com.zyyoona7.popup.EasyPopup
import kotlinx.android.synthetic.main.fragment_otchome_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OTCHomePageFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Filter values handed to every child page; they keep these defaults until onActivityResult
     * replaces them.
     */
    private var isBlockTrade: String = ""
    private var payCoin: String = "CNY"
    private var payment: String = ""
    private var numberCode: String = ""
    private var titles=ArrayList<String>()
    /**
     * Holds one page per entry in titles at the same index, so a ViewPager position also indexes
     * this list.
     */
    private val fragments=ArrayList<Fragment>()
    /**
     * The popup click handler dispatches on position, so the order of entries added here decides
     * which screen each row opens.
     */
    private var otcOptions=ArrayList<OTCPopBean>()
    private var easyPopup:EasyPopup?=null
    /**
     * 0 means buy and 1 means sell; it is passed as the first argument of refreshData.
     */
    private var buyOrSell:Int=0

    /**
     * Reads the values that newInstance stored in the arguments bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * Pairs with the registration in onCreateView, so the fragment receives events from first view
     * creation until it is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_otchome_page, container, false)
        // onCreateView can run again on the same instance while onDestroy has not run, and
        // EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }
    /**
     * Runs once the view exists, so the synthetic view references used by the three init calls
     * below resolve.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing first keeps a repeated call from appending a second set of five rows.
        otcOptions.clear()
        otcOptions.add(
            OTCPopBean(
                StringUtils.getString(R.string.account_transfer),
                R.mipmap.ic_options_transfer_otc
            )
        )
        otcOptions.add(
            OTCPopBean(
                StringUtils.getString(R.string.order_records),
                R.mipmap.ic_options_order_otc
            )
        )
        otcOptions.add(
            OTCPopBean(
                StringUtils.getString(R.string.noun_order_paymentTerm),
                R.mipmap.ic_options_payment_otc
            )
        )
        otcOptions.add(
            OTCPopBean(
                StringUtils.getString(R.string.otcSafeAlert_text_otcPwd),
                R.mipmap.ic_options_fund_pwd_otc
            )
        )
        otcOptions.add(
            OTCPopBean(
                StringUtils.getString(R.string.oct_mine_black_list),
                R.mipmap.ic_options_blacklist_otc
            )
        )
        // The popup adapter is built over otcOptions, so the list must be filled before this call.
        initPopupWindow()
        initTab()
        onSelectOnclick()
    }

    /**
     * Builds the pages, tabs and adapter from the current coin list; it reads the filter fields at
     * call time.
     */
    fun initTab() {
        titles =CoinManager2.getCoinNames()
        Log.e("otc_debug","titles :"+titles.size)
        fragments.clear()
        // Each page starts on side 0, which matches the initial buyOrSell, and receives its own
        // index.
        for (i in titles.indices) fragments.add(OTCCommodityInformationFragment.newInstance(titles[i],i,0,isBlockTrade,payCoin,payment))

        // Six or more coins make the tab strip scroll; five or fewer share the width, for example
        // 6 titles give MODE_SCROLLABLE and 5 give MODE_FIXED.
        if(titles.size >5){
            tl_otchomepage.tabMode = TabLayout.MODE_SCROLLABLE
        }else{
            tl_otchomepage.tabMode = TabLayout.MODE_FIXED
        }
        for(i in titles.indices) {
            tl_otchomepage.addTab(tl_otchomepage.newTab().setText(titles[i]))
        }

        val adapter = TitledFragmentAdapter(childFragmentManager, titles, fragments)
        vp_otchomepage?.adapter = adapter
        // Setting the limit to the page count keeps every page alive, so refreshData reaches pages
        // that are not adjacent to the visible one.
        vp_otchomepage?.offscreenPageLimit = titles.size
        if (vp_otchomepage ==null) return
        tl_otchomepage.setupWithViewPager(vp_otchomepage)

        try {
            vp_otchomepage?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(position: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Records the selected position in that page's arguments and creates an arguments
                // bundle first if the page has none.
                override fun onPageSelected(position: Int) {
                    vp_otchomepage?.currentItem = position
                    val args = fragments[position].arguments ?: Bundle().also { fragments[position].arguments = it }
                    args.putInt("cur_index",position)

                }

            })
        }catch (e:Exception){
            e.printStackTrace()
        }



    }

    /**
     * Creates the options popup once; its rows come from otcOptions in insertion order.
     */
    fun initPopupWindow() {
        easyPopup = EasyPopup.create()
                .setContentView(context!!, R.layout.ly_otc_pop)
                .setFocusAndOutsideEnable(true)
                .setWidth(DensityUtils.dp2px(context, 177f))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimValue(0.8f)
                .setDimColor(Color.BLACK)
                .setOutsideTouchable(true)
                .setFocusAndOutsideEnable(true)
                .apply()
        val layoutManager = LinearLayoutManager(context!!)
        val adapter = OTCPopAdapter(otcOptions)
        easyPopup?.getView<RecyclerView>(R.id.rv_pop_otc)?.layoutManager=layoutManager
        easyPopup?.getView<RecyclerView>(R.id.rv_pop_otc)?.adapter=adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            when(position){
                0 ->{
                    // Opens the transfer screen with the fixed arguments "USDT" and "otc".
                    OTCTransferActivity.start(context!!,"USDT", "otc")
                }
                1 -> {
                    OTCOrdersActivity.enter2(context!!)
                }
                2 -> {
                    // Payment methods require login, authLevel 1 and a capital password; any other
                    // case shows a toast and returns before the popup is dismissed.
                    if(!LoginManager.checkLogin(context,true)){
                        return@setOnItemClickListener
                    }
                    val userInfo = LoginManager.getInstance().userInfo
                    if (userInfo!=null&&userInfo.authLevel == 1) {
                        if (!userInfo.isCapitalPwordSet) {
                            ToastUtils.show(StringUtils.getString(R.string.otc_please_set_pwd))
                            return@setOnItemClickListener
                        }
                        PaymentMethodActivity.enter2(context!!)
                    } else {
                        ToastUtils.show(StringUtils.getString(R.string.otc_please_cert))
                        return@setOnItemClickListener
                    }
                }
                3 -> {
                    val userInfo  = LoginManager.getInstance().getUserInfo()
                    // Refused when neither the mobile check nor Google verification is on.
                    if (userInfo.isOpenMobileCheck() == 0 && userInfo.getGoogleStatus() == 0) {
                        ToastUtils.show(StringUtils.getString(R.string.unbind_verify_warn))
                        return@setOnItemClickListener
                    }
                    // Passes mode 1 when the capital password is unset or the nickname is empty,
                    // otherwise 0.
                    OTCFundsPwdActivity.enter2(
                            context!!,
                            if (!userInfo.isCapitalPwordSet() || TextUtils.isEmpty(
                                            userInfo.getNickName()
                                    )
                            ) 1 else 0)
                }
                4 -> {
                    if(!LoginManager.checkLogin(context,true)){
                        return@setOnItemClickListener
                    }
                    BlackListActivity.enter(context!!)
                }
            }
            // Reached only by branches that did not return early, so a refused action leaves the
            // popup open.
            easyPopup?.dismiss()
        }
    }

    fun onSelectOnclick() {
        //筛选
        iv_collect.setOnClickListener {
            OTCScreeningActivity.newIntent(context!!)
        }
        iv_otc_options.setOnClickListener {
            // The options popup is shown only to logged-in users; checkLogin is called with true
            // as its second argument.
            if(!LoginManager.checkLogin(context,true)){
                return@setOnClickListener
            }
            // anchored below the options icon, aligned to its left edge
            easyPopup?.showAtAnchorView(iv_otc_options, 2, 1,95, -15);
        }

        // Highlights buy, sets the side to 0, reloads every page with the current filters and an
        // empty last argument, then jumps to the first coin.
        btn_buy?.setOnClickListener{
            changeBuyOrSell(true)
            buyOrSell=0
            for (i in fragments) {
                (i as OTCCommodityInformationFragment).refreshData(0,isBlockTrade,payCoin,payment,"")
            }
            vp_otchomepage?.currentItem = 0
        }
        // The sell counterpart: it sets side 1 and reloads the pages the same way.
        btn_sell?.setOnClickListener {
            changeBuyOrSell(false)
            buyOrSell=1
            for (i in fragments) {
                (i as OTCCommodityInformationFragment).refreshData(1,isBlockTrade,payCoin,payment,"")
            }
            vp_otchomepage?.currentItem = 0
        }

    }

    /**
     * Swaps the selected and unselected backgrounds and text colours between the two buttons;
     * context!! throws if the fragment is detached.
     */
    fun changeBuyOrSell(isBuy:Boolean){

        if(isBuy){
            btn_buy?.background = ContextCompat.getDrawable(context!!, R.drawable.otc_homepage_title_select_bg)
            btn_buy?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            btn_sell?.background = ContextCompat.getDrawable(context!!, R.drawable.otc_homepage_title_unselect_bg)
            btn_sell?.setTextColor(ContextCompat.getColor(context!!, R.color.main_color))
        }
        else{
            btn_buy?.background = ContextCompat.getDrawable(context!!, R.drawable.otc_homepage_title_unselect_bg)
            btn_buy?.setTextColor(ContextCompat.getColor(context!!, R.color.main_color))
            btn_sell?.background = ContextCompat.getDrawable(context!!, R.drawable.otc_homepage_title_select_bg)
            btn_sell?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("otc_debug","onActivityResult")
        // Only request code 9527 with RESULT_OK copies the filters from the extras, and each !!
        // throws if its extra is absent.
        if(requestCode==9527 && resultCode== Activity.RESULT_OK){
            isBlockTrade=data?.getStringExtra("isBlockTrade")!!
            payCoin=data?.getStringExtra("payCoin")!!
            payment=data?.getStringExtra("payment")!!
            numberCode=data?.getStringExtra("isBlockTrade")!!
        }

        // Runs for every result, including cancelled ones, and reloads the pages with whatever
        // filter values are current.
        for (i in fragments) {
            (i as OTCCommodityInformationFragment).refreshData(buyOrSell,isBlockTrade,payCoin,payment,"")
        }
    }

    /**
     * Delivered on the main thread, which lets the handler change views directly. A true buyorsell
     * maps to side 0 and false to side 1; the handler then reloads all pages and switches to the
     * event's coin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event4Asset: OTCEventBus4AssetBean) {
        changeBuyOrSell(event4Asset.buyorsell)
        buyOrSell=if (event4Asset.buyorsell) 0 else 1
        for (i in fragments) {
            (i as OTCCommodityInformationFragment).refreshData(buyOrSell,isBlockTrade,payCoin,payment,"")
        }
        changeItem(event4Asset.coin)

    }

    /**
     * Selects the first tab whose title equals coin and does nothing if the coin is absent; for
     * example, titles [BTC, USDT] and coin USDT select item 1.
     */
    fun changeItem(coin: String) {
        if (titles.size > 0 && titles.contains(coin)){
            for (i in titles.indices){
                if (titles[i]==coin){
                    vp_otchomepage?.currentItem=i
                    return
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = OTCHomePageFragment().apply {
            arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
        }
    }
}
