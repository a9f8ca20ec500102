package com.belnotix.fine.new_version.activity.asset.New

import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.wedegit.WrapContentViewPager

/**
 * The spot account's page of the asset screens, at place cur_index of the pager that holds it.
 */
class FundsBiNewFragment : LazyLoadBaseFragment() {
    private var viewPager: WrapContentViewPager? = null

    companion object {
        fun newInstance(curIndex: Int, viewPager: WrapContentViewPager): FundsBiNewFragment {
            val fragment = FundsBiNewFragment()
            fragment.viewPager = viewPager
            fragment.arguments = Bundle().apply { putInt(CUR_INDEX, curIndex) }
            return fragment
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_funds_bi_new

    override fun initView() {}

    override fun initData() {}
}
