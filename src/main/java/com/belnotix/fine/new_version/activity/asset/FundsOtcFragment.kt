/*
 * Shows the user's OTC asset balances as one page of a pager, with a login prompt instead when
 * nobody is logged in. Each time the fragment resumes with a logged-in user it fetches the OTC
 * asset bean, fills in the header totals and posts the bean to a LiveData. The LiveData observer
 * rebuilds the coin lists and creates the list adapter on the first delivery, then only refreshes
 * it. The eye icon toggles a shared hidden-assets setting and redraws the totals and the list.
 */
package com.belnotix.fine.new_version.activity.asset

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.OTCAssetBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.activity.login.NewVersionRegisterActivity
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.otc.adapter.OTCAssetAdapter
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.WrapContentViewPager
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_version_funds_otc.*

class FundsOtcFragment : LazyLoadBaseFragment() {
    var adapter4Asset: OTCAssetAdapter? = null
    private var viewPager: WrapContentViewPager? = null
    var tDialog: TDialog? = null
    private var isLittleAssetsShow = false//是否显示有余额的币种

    var otcBean: OTCAssetBean? = null
    private var curIndex = 0
    private var isFirst = true
    // Fetch results pass through here, so the list rebuild always runs on the main thread after
    // the header has been updated.
    var liveOTCAssetBeanList: MutableLiveData<OTCAssetBean> = MutableLiveData()
    var list4OTC = ArrayList<OTCAssetBean.CoinMap>()

    private var balanceList4OTC = ArrayList<OTCAssetBean.CoinMap>()
    // The list handed to the adapter; it is cleared and refilled in place rather than replaced.
    var allCoinMap = ArrayList<OTCAssetBean.CoinMap>()
    private var nolittleBalanceList4OTC = ArrayList<OTCAssetBean.CoinMap>()


    /**
     * dialogList
     */
    private var otcDialogList = ArrayList<String>()

    override fun initData() {
        val bundle = arguments
        bundle?.let {
            // getInt yields 0 when the key is absent, so a fragment built without newInstance
            // shows index 0.
            curIndex = bundle.getInt("cur_index")
        }
        // Registered in initData, so every later postValue rebuilds both lists from the new bean.
        liveOTCAssetBeanList.observeForever {
            if (it != null) {
                val coinMaps = it.allCoinMap
                if (coinMaps != null) {
                    balanceList4OTC.clear()
                    nolittleBalanceList4OTC.clear()
                    for (i in coinMaps) {
                        balanceList4OTC.add(i)
                        // Strictly greater than 0.0001: a valuation of 0.0002 is kept, while
                        // 0.0001 or 0.00005 is dropped from the filtered list.
                        if (i.btcValuation.toDouble() > 0.0001) {
                            nolittleBalanceList4OTC.add(i)
                        }
                    }
                    allCoinMap.clear()
                    // isLittleAssetsShow is refreshed by showAssetStatus before postValue, so this
                    // choice reflects the current setting.
                    if(isLittleAssetsShow) allCoinMap.addAll(nolittleBalanceList4OTC) else allCoinMap.addAll(balanceList4OTC)

                    // The first delivery builds the adapter; later ones only refresh it, since it
                    // is already bound to allCoinMap.
                    if (isFirst)
                        initOTCView()
                    else
                        adapter4Asset?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView() {
        ClipboardUtils.setEyeIcon(PublicInfoManager.instance.isAssetsHidden, img_eye2)

        // viewPager is set only through newInstance, so it is null otherwise and this step is
        // skipped.
        if (viewPager != null)
            viewPager?.setObjectForPosition(view, curIndex)
        otcDialogList.addAll(listOf(
            getString(R.string.assets_action_transfer),
            getString(R.string.assets_action_transaction)
        ))

        //login
        btn_login.setOnClickListener {
            LoginManager.checkLogin(context, true)
        }

        btn_register.setOnClickListener {
            NewVersionRegisterActivity.enter2(context!!)
        }

        setOnClick()
    }

    override fun onFragmentResume() {
        // Every call while logged in triggers a new fetch, and the layouts are swapped to match
        // the login state.
        if (LoginManager.getInstance().isLogin) {
            getAccountBalance4OTC()
            home_login_layout?.visibility =
                View.GONE
            funds_otc_layout?.visibility =
                View.VISIBLE
        } else {
            home_login_layout?.visibility =
                View.VISIBLE
            funds_otc_layout?.visibility =
                View.GONE
        }
    }

    private fun initOTCView() {
        val currentActivity = activity
        // Stops if the host activity is gone, finishing or destroyed, or the fragment is detached;
        // in that case isFirst stays true and a later delivery tries again.
        if (currentActivity == null || currentActivity.isFinishing || (activity?.isDestroyed ?: return) || !isAdded) {
            return
        } else {
            isFirst = false
            adapter4Asset = OTCAssetAdapter(allCoinMap)
            recycler?.layoutManager =
                    LinearLayoutManager(context)
            adapter4Asset?.bindToRecyclerView(recycler ?: return)
            adapter4Asset?.setEmptyView(R.layout.item_new_empty)

            recycler?.adapter = adapter4Asset

            adapter4Asset?.setOnItemClickListener { _, _, _ -> }
            // A filter from the adapter replaces allCoinMap's contents; the next data delivery
            // rebuilds it from the full lists and discards that filter.
            adapter4Asset?.setListener(object : OTCAssetAdapter.FilterListener {
                override fun getFilterData(list: java.util.ArrayList<OTCAssetBean.CoinMap>) {
                    allCoinMap.clear()
                    allCoinMap.addAll(list)
                    adapter4Asset?.notifyDataSetChanged()
                }
            })
        }
    }


    @SuppressLint("SetTextI18n")
    private fun getAccountBalance4OTC() {
        val observable = ApiClient.instance
            .getOtcAsset()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = object : ResponseObserver<OTCAssetBean?>() {
            override fun onSuccess(bean: OTCAssetBean?) {
                // The response can arrive after the view is torn down, and the synthetic view
                // lookups below need a live view.
                if (!isAdded || view == null) return
                if (bean != null) {
                    otcBean = bean
                    assets_text_title_otc.text =
                        getString(R.string.assets_text_total).replace("BTC",otcBean?.totalBalanceSymbol!!,false)

                    showAssetStatus()
                    liveOTCAssetBeanList.postValue(bean)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                DisplayUtil.showSnackBar(activity?.window?.decorView, msg, false)
            }

        }
        observable.subscribe(observer)
    }

    private fun showAssetStatus() {
        isLittleAssetsShow = SymbolManager.instance.getAssetState()
        //折合人民币
        val value = if (otcBean != null) {
            // Returns early with no bean, leaving the previous text in place.
            RateManager.convertPrice(otcBean?.totalBalanceSymbol!!, otcBean?.totalBalance)
        } else
            return

        // When hidden, the converted value becomes asterisks and the balance view is masked, but
        // its text is not rewritten.
        if (PublicInfoManager.instance.isAssetsHidden) {
            ClipboardUtils.setMaskVisible(true, mine_asset_account)
            mine_asset_account_rmb.text = "********"

        } else {
            //折合人民币
            mine_asset_account_rmb.text =
                value
            mine_asset_account.text =
                if (!TextUtils.isEmpty(otcBean?.totalBalance))
                    // The balance goes through NumberUtils.truncate with 4 and then
                    // NumberUtils.format, with "  BTC" appended; an empty balance shows "0.00"
                    // with no suffix.
                    NumberUtils.format(NumberUtils.truncate(otcBean?.totalBalance, 4).toString()) + "  BTC"
                else
                    "0.00"
        }
    }

    fun refreshViewData() {
        adapter4Asset?.notifyDataSetChanged()
        showAssetStatus()
    }


    // Read once when the fragment is created; true means the amounts are hidden.
    var isPwdShow =
        if (PublicInfoManager.instance.isAssetsHidden) true else false

    fun setOnClick() {

        img_eye2?.setOnClickListener {
            isPwdShow = !isPwdShow
            // The new state is written back to the shared setting, so other screens that read
            // isAssetsHidden show the same state.
            PublicInfoManager.instance.isAssetsHidden = isPwdShow
            refreshViewData()
            ClipboardUtils.setEyeIcon(isPwdShow, img_eye2)

        }

        asset_shandui_otc.setOnClickListener {
            // The action runs only when checkLogin returns true; this one only shows a notice that
            // the feature is not yet available.
            if(LoginManager.checkLogin(context,true)){
                //闪兑
                DisplayUtil.showSnackBar(activity?.window?.decorView,"暂时未开放此功能",false)
            }

        }
        asset_transfer_otc.setOnClickListener {
            // Opens the transfer screen with the "transfer_otc" key once the login check passes.
            if(LoginManager.checkLogin(context,true)){
                //划转
                NewVersionTransferActivity.start(context!!, "transfer_otc")
            }

        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_version_funds_otc
    }

    companion object {
        /**
         * 将当前页面实例设置到viewpager中，用来动态改变位置
         */
        fun newInstance(param1: Int, viewPager: WrapContentViewPager): FundsOtcFragment {
            // The pager reference is kept on the instance, not in the bundle, so only the index
            // survives if the system recreates the fragment.
            val sessionFragment = FundsOtcFragment()
            sessionFragment.viewPager = viewPager
            val bundle = Bundle()
            bundle.putInt("cur_index", param1)
            sessionFragment.arguments = bundle
            return sessionFragment
        }

    }

}
