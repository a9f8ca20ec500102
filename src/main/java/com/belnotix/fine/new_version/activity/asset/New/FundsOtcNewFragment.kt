/*
 * Shows the OTC account's coin list and its total value in a lazily loaded pager page.
 * getBiCoininfo fetches the account's coins, stores them in list4OTC and calls showAssetStatus.
 * That method starts one zipped price-and-balance stream per coin and sums the results on the main
 * thread. It writes the currency and BTC totals once every stream has reported. The adapter's
 * filter listener refills list4OTC in place, and item clicks index into it, so the two must stay
 * in step. The eye icon flips the shared hidden flag in PublicInfoManager and reruns the totals;
 * the price streams are held in disposables until onDestroyView clears them.
 */
package com.belnotix.fine.new_version.activity.asset.New

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.bean.HttpResult
import com.belnotix.fine.bean.OTCAssetBean
import com.belnotix.fine.bean.RoseBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.NetConfig
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.activity.asset.NewVersionTransferActivity
import com.belnotix.fine.new_version.activity.asset.WithDrawRecordActivity
import com.belnotix.fine.new_version.activity.login.NewRegisterActivity
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.otc.adapter.OTCAssetNewAdapter
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.WrapContentViewPager
import com.timmy.tdialog.TDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FundsOtcNewFragment : LazyLoadBaseFragment() {

    private var viewPager: WrapContentViewPager? = null
    private var curIndex: Int = 0
    /**
     * Holds the BTC price from the last successful price result for a coin whose symbol is exactly
     * "BTC". It stays 0.0 until then, and it is the divisor for the BTC total line.
     */
    var BTCcoinprice = 0.0
    var adapter4Asset: OTCAssetNewAdapter? = null
    var tDialog: TDialog? = null
    private var isLittleAssetsShow = false
    var otcBean: OTCAssetBean? = null
    private var isFirst = true
    var FunsOTCnew = "OTC"
    /**
     * A snapshot of the hidden-assets flag taken when the fragment is constructed; the eye icon
     * flips it and writes it back to PublicInfoManager.
     */
    var liveOTCAssetBeanList: MutableLiveData<LinkedHashMap<String, List<FundCoinInfoNEWbean>>> = MutableLiveData()
    private var balanceList4OTC: ArrayList<FundCoinInfoNEWbean> = ArrayList()
    private var nolittleBalanceList4OTC: ArrayList<FundCoinInfoNEWbean> = ArrayList()
    var list4OTC = ArrayList<AccountInfoNewinfoBean>()
    var allCoinMap = ArrayList<OTCAssetBean.CoinMap>()
    private var otcDialogList = ArrayList<String>()
    var isPwdShow = PublicInfoManager.instance.isAssetsHidden
    /**
     * Holds the per-coin price subscriptions so that onDestroyView can dispose them before their
     * consumers reach view!!.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // The pager is kept in a plain field, while the page index goes into the arguments under
        // "cur_index", where initData reads it back.
        fun newInstance(
            param1: Int,
            viewPager: WrapContentViewPager
        ): FundsOtcNewFragment {
            val fragment = FundsOtcNewFragment()
            fragment.viewPager = viewPager
            val args = Bundle()
            args.putInt("cur_index", param1)
            fragment.arguments = args
            return fragment
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_version_funds_otc
    }

    override fun initData() {
        if (arguments != null) {
            // Without arguments, curIndex keeps its default of 0.
            curIndex = arguments!!.getInt("cur_index")
        }
        getBiCoininfo(FunsOTCnew)
    }
    override fun initView() {
        ClipboardUtils.setEyeIcon(
            PublicInfoManager.instance.isAssetsHidden,
            view!!.findViewById(R.id.img_eye2)
        )

        // Hands this page's root view to the pager for position curIndex; this is skipped when the
        // fragment was not created through newInstance with a pager.
        if (viewPager != null) {
            if (viewPager != null) {
                viewPager!!.setObjectForPosition(view, curIndex)
            }
        }
        otcDialogList.addAll(
            listOf(
                getString(R.string.assets_action_transfer),
                getString(R.string.assets_action_transaction)
            )
        )
        view!!.findViewById<Button>(R.id.btn_login).setOnClickListener { LoginManager.checkLogin(getContext(), true) }
        view!!.findViewById<Button>(R.id.btn_register).setOnClickListener { NewRegisterActivity.enter2(context!!) }
        setOnClick()
    }

    /**
     * Runs on every resume, so a logged-in user gets a fresh asset fetch each time, and the two
     * layouts swap visibility to match the login state.
     */
    override fun onFragmentResume() {
        if (LoginManager.getInstance().isLogin) {
            getBiCoininfo(FunsOTCnew)
            view?.findViewById<LinearLayout>(R.id.home_login_layout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.funds_otc_layout)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.home_login_layout)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.funds_otc_layout)?.visibility = View.GONE
        }
    }
    private fun initOTCView(list: ArrayList<AccountInfoNewinfoBean>) {
        // Guards the later context!! and view lookups against an activity that is finishing or
        // destroyed, or a fragment that is not attached.
        if (activity != null && !activity!!.isFinishing && activity?.isDestroyed == false && isAdded) {
            adapter4Asset = OTCAssetNewAdapter(list, FunsOTCnew)
            view?.findViewById<RecyclerView>(R.id.recycler)?.run {
                layoutManager = LinearLayoutManager(this@FundsOtcNewFragment.context)
            }
            // If the recycler cannot be found, the method returns here, before the empty view and
            // the listeners are set.
            adapter4Asset?.bindToRecyclerView(view?.findViewById(R.id.recycler) ?: return)
            adapter4Asset?.setEmptyView(R.layout.item_new_empty)
            view?.findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter4Asset
            // The position indexes list4OTC, which the filter listener below keeps equal to the
            // list the adapter shows; the balance is passed on as a string.
            adapter4Asset?.setOnItemClickListener { adapter, view, position ->
                WithDrawRecordActivity.enter2(
                    context!!, list4OTC[position].coinSymbol, "", 0, "", FunsOTCnew, list4OTC[position].balanceString.toString()
                )
                LogUtils.d("LINJIAN", "拿到的数组：" + list4OTC[position].toString())
            }
            adapter4Asset?.setListener(object : OTCAssetNewAdapter.FilterListener {
                // Replaces the contents of list4OTC in place rather than reassigning it, then
                // redraws the adapter.
                override fun getFilterData(list: ArrayList<AccountInfoNewinfoBean>) {
                    list4OTC.run {
                        clear()
                        addAll(list)
                        adapter4Asset?.notifyDataSetChanged()
                    }
                }
            })
        }
    }
    //获取币的信息
    @SuppressLint("SetTextI18n")
    private fun getBiCoininfo(tag: String) {
        // The request is tagged with FunsOTCnew ("OTC"), and its subscription is not added to
        // disposables.
        ApiClient.instance.getOtcAssets(tag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<AccountInfoNewinfoBean>>() {
                override fun onSuccess(list: ArrayList<AccountInfoNewinfoBean>?) {
                    // A null list or a destroyed view drops the response without touching the
                    // screen.
                    if (list != null && view != null) {
                        view!!.findViewById<TextView>(R.id.assets_text_title_otc).text =
                            getString(R.string.assets_text_total).replace("BTC", "BTC")
                        list4OTC = list
                        showAssetStatus()
                        // While isFirst is true, every successful response builds a new adapter;
                        // otherwise the existing adapter is only told to redraw.
                        if (isFirst) {
                            initOTCView(list)
                        } else {
                            adapter4Asset?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                }
            })
    }

    private fun showAssetStatus() {
        isLittleAssetsShow =
            SymbolManager.instance.getAssetState()
        // With no coins, no price requests are made and the total texts keep their previous
        // values.
        if (list4OTC.isEmpty()) return

        // These locals are captured by every consumer below; the consumers run on the main thread,
        // so their updates happen one at a time.
        var totalValue = 0.0
        var processedCount = 0
        for  (bean in list4OTC ) {
            disposables.add(Observable.zip(
                ApiClient.instance.getRose(
                    bean.coinSymbol,
                    NetConfig.language
                ),
                Observable.create<Double> { emitter ->
                    emitter.onNext(bean.balance)
                },
                BiFunction { t1: HttpResult<RoseBean>, t2: Double -> // 价格
                    // 数量
                    var coinPrice = 0.0
                    // A failed price result still emits 0.0, so the coin counts toward
                    // processedCount but adds nothing to the total.
                    if (t1.isSuccess) {
                        LogUtils.d("LINJIAN", "数量：" + t2)
                        LogUtils.d("LINJIAN", "单价：：" + t1.data.price)
                        if (bean.coinSymbol == "BTC") {
                            BTCcoinprice = t1.data.price.toDouble()
                        }
                        // The value is price times balance; for example, a price of "2.5" and a
                        // balance of 4.0 give 10.0.
                        val symbolPrice = t1.data.price.toDouble() * t2
                        coinPrice = symbolPrice
                    }
                    return@BiFunction coinPrice
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Double> { coinPrice ->
                    LogUtils.d("LINJIAN", "每种币种的总价：：" + coinPrice)
                    totalValue += coinPrice
                    // The Throwable consumer below only logs, so a coin whose stream errors never
                    // increments this counter.
                    processedCount++

                    if (processedCount == list4OTC.size) {
                        LogUtils.d(
                            "LINJIAN",
                            "所有币种总价值：" + NumberUtils.format(totalValue.toString())
                        )

                        // When assets are hidden, both total lines are masked and no figures are
                        // written.
                        if (PublicInfoManager.instance.isAssetsHidden) {
                            ClipboardUtils.setMaskVisible(true, view!!.findViewById(R.id.mine_asset_account))
                            view!!.findViewById<TextView>(R.id.mine_asset_account_rmb).text = "  ********"
                        } else {
                            view!!.findViewById<TextView>(R.id.mine_asset_account_rmb).text =
                                if (!TextUtils.isEmpty(totalValue.toString())) {
                                    // The currency symbol is placed before the total cut to two
                                    // decimals; for example, 1234.567 becomes the symbol followed
                                    // by the formatted 1234.56.
                                    NetConfig.getCurrencySymbol() + NumberUtils.format(
                                        NumberUtils.truncate(totalValue.toString(), 2).toString()
                                    )
                                } else "0.00"
                            //汇率
                            view!!.findViewById<TextView>(R.id.mine_asset_account).text =
                                if (!TextUtils.isEmpty(totalValue.toString())) {
                                    // The BTC line is the total divided by BTCcoinprice, cut to
                                    // 4 decimals. For example, 10.0 divided by 2.0 gives 5.0000 BTC.
                                    NumberUtils.format(
                                        NumberUtils.truncate(
                                            NumberUtils.divide(
                                                totalValue.toString(),
                                                BTCcoinprice.toString()
                                            ).toString(), 4
                                        ).toString()
                                    ) + "  " + "BTC"

                                } else "0.00"
                        }
                    }
                }, Consumer<Throwable> { e ->
                    LogUtils.d("LINJIAN", "price error: " + e.message)
                }))
        }
        // Logs totalValue as it stands when the loop ends, before any asynchronous price result
        // has been added to it.
        LogUtils.d("LINJIAN", "显示总价值：" + totalValue.toString())
    }
    fun refreshViewData() {
        // The redraw happens at once, while the totals are rebuilt by new price requests for every
        // coin.
        adapter4Asset?.notifyDataSetChanged() // 刷新适配器
        showAssetStatus()
    }

    fun setOnClick() {
        view?.findViewById<ImageView>(R.id.img_eye2)?.setOnClickListener {
            // The new state is saved to PublicInfoManager before refreshViewData, because
            // showAssetStatus reads the flag from there when choosing masked or plain totals.
            isPwdShow = !isPwdShow
            PublicInfoManager.instance.isAssetsHidden = isPwdShow
            refreshViewData()
            ClipboardUtils.setEyeIcon(isPwdShow, view!!.findViewById(R.id.img_eye2))
        }

        //闪兑
        view!!.findViewById<LinearLayout>(R.id.asset_shandui_otc).setOnClickListener(View.OnClickListener {
            // The action runs only when checkLogin returns true, and it only shows a snackbar.
            if (LoginManager.checkLogin(getContext(), true)) {
                DisplayUtil.showSnackBar(activity?.window?.decorView, "暂时未开放此功能", false)
            }
        })

        // 划转
        view!!.findViewById<LinearLayout>(R.id.asset_transfer_otc).setOnClickListener(View.OnClickListener {
            if (LoginManager.checkLogin(getContext(), true)) { //登录的
                // This opens the transfer screen with the "transfer_otc" key.
                NewVersionTransferActivity.start(context!!, "transfer_otc")
            }
        })
    }

    override fun onDestroyView() {
        // Clears before the view goes away, so no pending price consumer runs its view!! lookups
        // on a destroyed view.
        disposables.clear()
        super.onDestroyView()
    }
}
