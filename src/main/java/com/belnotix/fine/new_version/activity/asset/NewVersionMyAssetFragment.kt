package com.belnotix.fine.new_version.activity.asset

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.asset.New.FundsBiNewFragment
import com.belnotix.fine.new_version.activity.asset.New.FundsOtcNewFragment
import com.belnotix.fine.new_version.activity.computing.AccountActivity
import com.belnotix.fine.new_version.activity.computing.ActivityCenter
import com.belnotix.fine.new_version.activity.personalCenter.ChooseVerifyActivity
import com.belnotix.fine.new_version.activity.personalCenter.InvitFirendsActivity
import com.belnotix.fine.new_version.activity.personalCenter.NewSettingActivity
import com.belnotix.fine.otc.activity.MyAssetActivity
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.newi.NewMessageActivity
import com.belnotix.fine.wedegit.WrapContentViewPager
import com.flyco.tablayout.SlidingTabLayout

/**
 * The assets tab (and NewVersionMyAssetActivity's page): the user's accounts, one page each (the spot
 * account's FundsBiNewFragment, the OTC account's FundsOtcNewFragment), the one of the select type shown; all the
 * accounts together in MyAssetActivity; and the user's own screens, which no other screen opens (settings, the identity
 * check, invitations, the activity centre, computing power, messages).
 */
class NewVersionMyAssetFragment : LazyLoadBaseFragment() {
    /**
     * Set through setInitialLoad before the view is built.
     */
    private var initialLoad = false
    private var selectType = 0
    private val pages = ArrayList<Fragment>()

    override fun setLayoutId(): Int = R.layout.fragment_version_my_asset

    override fun initData() {}

    override fun initView() {
        // With initialLoad the accounts are built here; otherwise onFirstVisible builds them.
        if (initialLoad) showAccounts()
        view!!.findViewById<View>(R.id.tv_setting).setOnClickListener { NewSettingActivity.enter2(context!!) }
        view!!.findViewById<View>(R.id.tv_activity_center).setOnClickListener { ActivityCenter.enter2(context!!) }
        view!!.findViewById<View>(R.id.tv_messages).setOnClickListener { NewMessageActivity.enter2(context!!) }
        // These three open only once checkLogin passes; settings, the activity centre and messages
        // open without it.
        mapOf<Int, () -> Unit>(
            R.id.tv_choose_verify to { startActivity(Intent(context, ChooseVerifyActivity::class.java)) },
            R.id.tv_invite_friends to { InvitFirendsActivity.enter2(context!!) },
            R.id.tv_computing_account to { AccountActivity.enter2(context!!) }
        ).forEach { (id, open) -> view!!.findViewById<View>(id).setOnClickListener { if (LoginManager.checkLogin(context, true)) open() } }
    }

    override fun onFirstVisible() {
        // showAccounts appends pages, so this guard keeps them from being added a second time when
        // initView already built them.
        if (pages.isEmpty()) showAccounts()
    }

    private fun showAccounts() {
        val pager = view!!.findViewById<WrapContentViewPager>(R.id.vp_accounts)
        // Each page's index is its place in pages and in the titles below: 0 spot, 1 OTC. The
        // pager measures by that index.
        pages.add(FundsBiNewFragment.newInstance(0, pager))
        pages.add(FundsOtcNewFragment.newInstance(1, pager))
        pager.adapter = TitledFragmentAdapter(childFragmentManager,
            listOf(getString(R.string.trade_bb_titile), getString(R.string.mainTab_text_otc)), pages)
        view!!.findViewById<SlidingTabLayout>(R.id.stl_accounts).setViewPager(pager)
        // A type chosen before the view existed takes effect here.
        pager.currentItem = selectType
        view!!.findViewById<View>(R.id.tv_all_accounts).setOnClickListener {
            // All the accounts open at the page currently shown.
            if (LoginManager.checkLogin(context, true)) MyAssetActivity.newIntent(activity!!, pager.currentItem)
        }
    }

    /** true: the accounts are set up with the view, not when the page first shows. */
    fun setInitialLoad(load: Boolean) {
        initialLoad = load
    }

    /** The account shown: its page's index. */
    fun setSelectType(type: Int) {
        selectType = type
        // Without a view yet, the choice waits for showAccounts.
        view?.findViewById<WrapContentViewPager>(R.id.vp_accounts)?.currentItem = type
    }

    /** Shows the accounts again as the eye has them. */
    fun refreshViewData() {
        (pages.getOrNull(0) as? FundsBiNewFragment)?.refreshViewData()
        (pages.getOrNull(1) as? FundsOtcNewFragment)?.refreshViewData()
    }
}
