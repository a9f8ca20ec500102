/*
 * Builds the market screen as a tab bar over a ViewPager, with one NewVersionDetailMarketFragment
 * per title from PublicInfoManager.getVerifyType. onViewCreated sets up the tabs first and then
 * the search icon, which opens CoinMapActivity. The current page index is written under CUR_INDEX,
 * into this fragment's arguments at start-up and into each child's arguments when its page is
 * selected.
 */
package com.belnotix.fine.ui.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View

import com.belnotix.fine.R
import com.belnotix.fine.base.BaseeFragment
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.fragment.NewVersionDetailMarketFragment
import com.belnotix.fine.ui.activity.CoinMapActivity
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter

import kotlinx.android.synthetic.main.fragment_market.*

class MarketFragment : BaseeFragment() {


    val TAG= MarketFragment::class.java.simpleName
    private var titles: List<String> = ArrayList()
    // Holds one page per title in the same order as titles, so a tab position indexes both lists.
    private val fragments = ArrayList<Fragment>()

    override fun setLayoutId() = R.layout.fragment_market

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "===onViewCreated====")

        initTab()

        initOnClicker()

    }

    private fun initOnClicker() {
        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CoinMapActivity.start(
                    context!!,
                    "add_coin_map"
                )
            }

        })
    }

    /**
     * 构造tab
     */
    private fun initTab() {

        titles = PublicInfoManager.getVerifyType()
        Log.d(TAG, "==titles====$titles")

        // Each child gets its title and its own index, so the page at position i belongs to
        // titles[i].
        for (i in titles.indices) {

            val fragment = NewVersionDetailMarketFragment.newInstance(titles[i], i)
            fragments.add(fragment)
        }


        // Six or more titles make the tabs scroll; with five or fewer they stay fixed.
        if (titles.size > 5) {
            tl_market.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            tl_market.tabMode = TabLayout.MODE_FIXED
        }
        for (i in titles.indices) {
            tl_market.addTab(tl_market.newTab().setText(titles[i]))
        }


        // The adapter receives the same titles and fragments lists, so both must stay the same
        // length.
        val adapter = TitledFragmentAdapter(childFragmentManager, titles, fragments)

        vp_market.adapter = adapter
        // Written only if this fragment was given an arguments bundle; page 0 is the start page.
        arguments?.putInt(CUR_INDEX, 0)

        vp_market.currentItem = 0

        vp_market.offscreenPageLimit = 0

        tl_market.setupWithViewPager(vp_market)

        (vp_market as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                vp_market.currentItem = position
                // Stored only if the selected child has an arguments bundle; a child that is no
                // longer selected keeps the index it last stored.
                fragments[position].arguments?.putInt(CUR_INDEX, position)
            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
