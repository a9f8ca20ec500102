package com.belnotix.fine.new_version.activity.asset.New

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.RateManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.activity.SelectCoinNewActivity
import com.belnotix.fine.new_version.activity.asset.NewVersionTransferActivity
import com.belnotix.fine.new_version.activity.asset.TRANSFER_OTC
import com.belnotix.fine.new_version.activity.asset.WithDrawRecordActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.WrapContentViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * The spot account's page of the assets tab: the account's total and each coin's free and frozen balance with
 * its value in the user's currency (RateManager's rate table), masked by the eye; small balances hidden on
 * request; deposit, withdraw and transfer; a coin's page (WithDrawRecordActivity) with its records.
 */
class FundsBiNewFragment : LazyLoadBaseFragment() {
    private var viewPager: WrapContentViewPager? = null
    private var curIndex = 0
    /** The account's tag at the exchange. */
    var funsBi = "NORMAL"
    /**
     * The coins last fetched, kept whole. Hiding small coins is done on each refresh, not here.
     */
    var list4Bi = ArrayList<AccountInfoNewinfoBean>()
    private val adapter4Asset = CoinAdapter()

    companion object {
        /** The page at index param1 of the pager, which measures itself to this page's view. */
        fun newInstance(param1: Int, viewPager: WrapContentViewPager?): FundsBiNewFragment {
            val fragment = FundsBiNewFragment()
            fragment.viewPager = viewPager
            fragment.arguments = Bundle().apply { putInt(CUR_INDEX, param1) }
            return fragment
        }

        /** A coin is small when it is worth 0.0001 BTC or less. */
        fun isLittle(bean: AccountInfoNewinfoBean): Boolean {
            val btc = RateManager.getRateByCoinNameFromMMKV("BTC").toBigDecimal()
            // With no BTC rate yet, nothing counts as small. The check also stops the division
            // below from throwing on a zero divisor.
            if (btc.signum() == 0) return false
            val value = NumberUtils.multiply(total(bean).toPlainString(), RateManager.getRateByCoinNameFromMMKV(bean.coinSymbol))
            // Example: free 1 and frozen 0.5 at a rate of 2 are worth 3. With BTC at 60000, that
            // is 0.00005 BTC (8 places, rounded down), which is at most 0.0001, so the coin is
            // small. Exactly 0.0001 counts as small too.
            return value.divide(btc, 8, BigDecimal.ROUND_DOWN) <= BigDecimal("0.0001")
        }

        // Free plus frozen. Building from the text form keeps the digits as printed, so 0.1 stays
        // 0.1 and not the double's binary expansion.
        private fun total(bean: AccountInfoNewinfoBean) = BigDecimal(bean.balance.toString()).add(BigDecimal(bean.freezeBalance.toString()))
    }

    override fun setLayoutId(): Int = R.layout.fragment_funds_bi

    override fun initData() {
        curIndex = arguments?.getInt(CUR_INDEX) ?: 0
    }

    override fun initView() {
        // The pager sizes itself to the view registered for its current index, so this page's view
        // is handed over under curIndex.
        viewPager?.setObjectForPosition(view, curIndex)
        val recycler = view!!.findViewById<RecyclerView>(R.id.rv_assets)
        recycler.layoutManager = LinearLayoutManager(context)
        adapter4Asset.bindToRecyclerView(recycler)
        adapter4Asset.setEmptyView(R.layout.item_new_empty)
        // a coin's page: its records and actions
        adapter4Asset.setOnItemClickListener { _, _, position ->
            val bean = adapter4Asset.data[position]
            // The coin's page gets the account tag and the full total, frozen part included.
            WithDrawRecordActivity.enter2(context!!, bean.coinSymbol, "", 0, "", funsBi, total(bean).toPlainString())
        }
        view!!.findViewById<ImageView>(R.id.img_eye2).setOnClickListener {
            // The eye flag lives in a shared manager, so other pages read the new value on their
            // next refresh.
            PublicInfoManager.instance.isAssetsHidden = !PublicInfoManager.instance.isAssetsHidden
            refreshViewData()
        }
        view!!.findViewById<CheckBox>(R.id.cb_hide_small).apply {
            // The saved choice is restored before the listener is attached, so restoring it
            // neither saves it again nor refreshes.
            isChecked = SymbolManager.instance.getAssetState()
            setOnCheckedChangeListener { _, checked ->
                SymbolManager.instance.saveAssetState(checked)
                refreshViewData()
            }
        }
        view!!.findViewById<View>(R.id.asset_deposit).setOnClickListener {
            SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context!!, "recharge", funsBi)
        }
        view!!.findViewById<View>(R.id.asset_withdraw).setOnClickListener {
            SelectCoinNewActivity.enter2SelectCoin4WithdrawOrRecharge(context!!, "withdraw", funsBi)
        }
        view!!.findViewById<View>(R.id.asset_transfer).setOnClickListener {
            NewVersionTransferActivity.start(context!!, TRANSFER_OTC)
        }
        refreshViewData()
    }

    /** Each time the page shows, the signed-in user's coins of the account are fetched again. */
    override fun onFragmentResume() {
        // Signed out: nothing is fetched and the last list stays shown.
        if (!LoginManager.getInstance().isLogin) return
        ApiClient.instance.getOtcAssets(funsBi).bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<AccountInfoNewinfoBean>>() {
                override fun onSuccess(data: ArrayList<AccountInfoNewinfoBean>?) {
                    // A null answer keeps the previous list rather than clearing it.
                    list4Bi = data ?: return
                    refreshViewData()
                }
            })
    }

    /** Shows the total and the coins as the eye and the small-balance choice have them. */
    fun refreshViewData() {
        // The parent can call this before the view exists or after it is gone; then nothing is
        // drawn.
        val root = view ?: return
        val hidden = PublicInfoManager.instance.isAssetsHidden
        ClipboardUtils.setEyeIcon(hidden, root.findViewById(R.id.img_eye2))
        root.findViewById<TextView>(R.id.tv_total_assets).text =
            if (hidden) "********" else RateManager.convertTotal(list4Bi.map { it.coinSymbol to total(it).toPlainString() })
        val little = SymbolManager.instance.getAssetState()
        adapter4Asset.setNewData(ArrayList(list4Bi.filter { !little || !isLittle(it) }))
    }

    /** A coin of the account: its free and frozen balance and what it is worth. */
    class CoinAdapter : BaseQuickAdapter<AccountInfoNewinfoBean, BaseViewHolder>(R.layout.item_asset_otc, ArrayList()) {
        override fun convert(helper: BaseViewHolder, bean: AccountInfoNewinfoBean?) {
            // A null row is left as drawn.
            bean ?: return
            helper.setText(R.id.tv_default_coin, bean.coinSymbol)
            if (PublicInfoManager.instance.isAssetsHidden) {
                listOf(R.id.tv_normal_balance, R.id.tv_lock_balance, R.id.tv_coin_value).forEach { helper.setText(it, "****") }
            } else {
                // Balances are shown cut to 4 places, while the value line uses the unrounded
                // total.
                helper.setText(R.id.tv_normal_balance, NumberUtils.format(NumberUtils.scale(bean.balance.toString(), 4).toPlainString()))
                helper.setText(R.id.tv_lock_balance, NumberUtils.format(NumberUtils.scale(bean.freezeBalance.toString(), 4).toPlainString()))
                helper.setText(R.id.tv_coin_value, RateManager.convertPrice(bean.coinSymbol, total(bean).toPlainString()))
            }
        }
    }
}
