/*
 * Shows a paged list of OTC adverts for one side (buy or sell) of one coin, fetched through
 * ApiClient.getMainSearch, and opens a buy or sell screen when an item's child view is tapped. The
 * filters come from the arguments set by newInstance and can be replaced later through
 * refreshData(status, ...). Every fetch goes through getMainSearch. Its callback does one of three
 * things, depending on the refresh flag and the page: it rebuilds the adapter via initData,
 * replaces the shared list in place, or appends a page to it. Before any fresh fetch, page is
 * reset to 1 and isScrollstatus to true, and the scroll listener then advances page while
 * isScrollstatus stays true.
 */
package com.belnotix.fine.otc.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCCommdityBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.otc.activity.BuyActivity
import com.belnotix.fine.otc.activity.OTCFundsPwdActivity
import com.belnotix.fine.otc.activity.SellActivity
import com.belnotix.fine.otc.adapter.OTCCommodityInformationAdapter
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OTCCommodityInformationFragment : Fragment() {
    /**
     * 0 selects the "BUY" side and the buy screen; any other value sends "SELL", though only 1
     * opens the sell screen on click.
     */
    private var curType = 0
    var adapter: OTCCommodityInformationAdapter? = null
    private var curIndex = 0
    private var marketName = ""
    private var numbercode = ""
    /**
     * When arguments exist, onCreate overwrites this default with the stored value, or with an
     * empty string if the key is absent.
     */
    private var payCoin = "CNY"
    private var payment = ""

    /**
     * Cleared when a response holds fewer than 20 adverts, which stops further page loads until a
     * reset sets it back to true.
     */
    var isScrollstatus = true
    /**
     * initData hands this list to the adapter, so an in-place clear or addAll followed by
     * notifyDataSetChanged updates the view; reassigning the field needs a new adapter.
     */
    var list : ArrayList<OTCCommdityBean.AdvertListBean> = ArrayList()
   /**
    * Matches the hard-coded 20 in the short-page check inside getMainSearch.
    */
   val  pageSize=20;
   var page=1;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            marketName = args.getString("market_name", "")
            // The "isBlockTrade" key carries numbercode; newInstance stores it there.
            numbercode = args.getString("isBlockTrade", "")
            payCoin = args.getString("payCoin", "")
            payment = args.getString("payment", "")
            curIndex = args.getInt("cur_index")
            curType = args.getInt("cur_type")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_otc_commdity_information, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView looks up views from the inflated layout, so it must run after onCreateView.
        initView()
        val swipeRefresh: SwipeRefreshLayout? = view?.findViewById(R.id.swipe_refresh)
        swipeRefresh?.measure(0, 0)
        // The spinner stays on until a getMainSearch callback turns it off.
        swipeRefresh?.isRefreshing = true

    }


    override fun onResume() {
        super.onResume()
        onSelectClick()
    }

    fun onSelectClick() {
        // This runs on every resume with refresh=false from page 1. That path replaces
        // the list and rebuilds the adapter rather than appending.
        page = 1
        isScrollstatus = true
        getMainSearch("${if (curType == 0) "BUY" else "SELL"}", marketName, "", payCoin, payment, "", numbercode,pageSize,page,false)
    }

    /**
     * A status of -1 keeps the current side, while payCoin, numbercode and payment are always
     * replaced by the passed values.
     */
    fun refreshData(status: Int, numbercode: String, payCoin: String, payment: String, marketName: String) {
        if (status != -1) {
            curType = status
        }
        this.payCoin = payCoin
        this.numbercode = numbercode
        this.payment = payment
        if (!TextUtils.isEmpty(marketName)) {
            this.marketName = marketName
        }
        // An empty marketName keeps the page's coin, the one searched.
        page = 1
        isScrollstatus = true
        getMainSearch("${if (curType == 0) "BUY" else "SELL"}", this.marketName, "", payCoin, payment, "", numbercode,pageSize,page,true)
    }

    fun initView() {
        val swipeRefresh: SwipeRefreshLayout? = view?.findViewById(R.id.swipe_refresh)

        // Pull-to-refresh reloads page 1 with refresh=true, so the list is replaced in place and
        // the adapter is kept.
        swipeRefresh?.setOnRefreshListener {
            page = 1;
            isScrollstatus = true
            getMainSearch("${if (curType == 0) "BUY" else "SELL"}", marketName, "", payCoin, payment, "", numbercode,pageSize,page,true)
        }
        val recycler: RecyclerView = view!!.findViewById(R.id.fragment_otc_commdity_list)
        // Loads the next page once the list is scrolled to its last item
        recycler.setOnScrollListener(object : RecyclerView.OnScrollListener() { var lastVisibleItem: Int = 0
            override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
                lastVisibleItem = (view?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
            override fun onScrollStateChanged(view: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(view, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows loaded and the last visible position at 19, this gives
                    // 20, which equals itemCount, so page 2 is requested and appended.
                    val totalItemCount = lastVisibleItem + 1
                    if (adapter!= null && totalItemCount == adapter?.itemCount && isScrollstatus) {
                        page++
                        getMainSearch("${if (curType == 0) "BUY" else "SELL"}", marketName, "", payCoin, payment, "", numbercode,pageSize,page,false)
                    }
                }
            }
        })
    }

    fun initData(list: ArrayList<OTCCommdityBean.AdvertListBean>) {
        // Skips the rebuild when a response arrives after the fragment or its activity is gone.
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed || !isAdded) {
            return
        }
        val recycler: RecyclerView = view?.findViewById(R.id.fragment_otc_commdity_list) ?: return
        // A new adapter is built on each call and bound to the recycler, with the empty-state
        // layout shown when the list has no rows.
        adapter = OTCCommodityInformationAdapter(list, marketName)
        recycler.layoutManager = LinearLayoutManager(context)
        adapter?.bindToRecyclerView(recycler)
        adapter?.setEmptyView(R.layout.ly_empty_withdraw_address)
        recycler.adapter = adapter
        adapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->

            if (!LoginManager.checkLogin(context, true) )return@OnItemChildClickListener


            val userInfo=LoginManager.getInstance().getUserInfo()

            // Only auth level 1 with a capital password set may open a trade, and the click
            // proceeds only when ClipboardUtils.checkClick returns true.
            if (userInfo?.authLevel==1&&userInfo?.isCapitalPwordSet==true){
                val bean = adapter.data[position] as OTCCommdityBean.AdvertListBean
                if (!ClipboardUtils.checkClick()) {
                    return@OnItemChildClickListener
                }
                // Side 0 opens BuyActivity and side 1 opens SellActivity, each with the advert's
                // id; any other value does nothing.
                when(curType){
                    0-> {
                        BuyActivity.enter2(context!!, bean.advertId)
                    }
                    1->{
                        SellActivity.start(context!!, bean.advertId)
                    }
                }
            }else if (userInfo?.authLevel==1&&userInfo?.isCapitalPwordSet==false){

                // An empty nickname shows the real-name prompt; otherwise the prompt asks the user
                // to set the asset password.
                val s =
                        if(TextUtils.isEmpty(LoginManager.getInstance().getUserInfo().nickName))
                             getString(R.string.otc_please_real_name)
                                else
                        getString(R.string.toast_not_set_asset_pass)

                DialogUtil.showConfirm(
                        context!!,
                        s, confirmText = getString(R.string.otc_goto_set),
                        listener = object : DialogUtil.ConfirmListener {
                            override fun confirm() {
                                OTCFundsPwdActivity.enter2(context!!, if (userInfo?.isCapitalPwordSet==false) 1 else 0)
                            }
                        })
            }else{
                // Reached when authLevel is not 1, or when userInfo or its password flag is null.
                ToastUtils.show(getString(R.string.otc_please_cert))
            }
        })
    }

    /**
     * Mutates the shared list in place, so the current adapter's view updates without rebinding.
     */
    fun refreshData(datas: ArrayList<OTCCommdityBean.AdvertListBean>) {
        list.clear()
        list.addAll(datas)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Every caller here passes isBlockTrade and sort as empty strings; the request runs on the io
     * scheduler and its callbacks run on the main thread.
     */
    fun getMainSearch(side: String, symbol: String, isBlockTrade: String, payCoin: String, payment: String,sort: String, numberCode: String,pageSize: Int,page: Int,refresh: Boolean,price: String = "") {
        Log.e("debugtag","payCoin :"+payCoin)
        ApiClient.instance
                .getMainSearch(side, symbol, isBlockTrade, payCoin, payment,sort,numberCode,pageSize, page,price).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<OTCCommdityBean>() {
                    override fun onSuccess(bean: OTCCommdityBean?) {
                        bean?.let {
                            // With a null advertList, a refresh clears the list, and any other
                            // call rebuilds the adapter over the current list.
                            if (it.advertList == null) {
                                if(refresh) {
                                    list.clear()
                                    adapter?.notifyDataSetChanged()
                                } else initData(list)

                            } else{
                                if(it.advertList.size < 20 )isScrollstatus=false
                                if(refresh) refreshData(it.advertList)
                                else if (page > 1 && adapter != null) {
                                    list.addAll(it.advertList)
                                    adapter?.notifyDataSetChanged()
                                }
                                else {
                                    list.clear()
                                    list=it.advertList
                                    initData(list)
                                    
                                }
                            }

                            // The spinner is cleared only when the bean is non-null; a null bean
                            // leaves it running.
                            val swipeRefresh: SwipeRefreshLayout? = view?.findViewById(R.id.swipe_refresh)
                            swipeRefresh?.isRefreshing = false
                        }
                    }

                    // A failure empties the shown list, whatever page was being loaded.
                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        val swipeRefresh: SwipeRefreshLayout? = view?.findViewById(R.id.swipe_refresh)
                        swipeRefresh?.isRefreshing = false
                        list.clear()
                        adapter?.notifyDataSetChanged()
                        ToastUtils.show(msg)

                    }

                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String,param2: Int,param3: Int, numbercode: String,payCoin: String,payment: String) =
                OTCCommodityInformationFragment().apply {
                    arguments = Bundle().apply {
                        putString("market_name", param1)
                        putString("isBlockTrade", numbercode)
                        putString("payCoin", payCoin)
                        putString("payment", payment)
                        putInt("cur_type", param3)
                        putInt("cur_index", param2)
                    }
                }
    }
}
