/*
 * Builds a tabbed pager of coin lists so the user can pick a coin, with the current symbol taken
 * from the "curSymbol" intent extra. The tab titles come from PublicInfoManager.getVerifyType,
 * with the custom-zone title forced to the front. Each title gets one CoinMapFragment at the same
 * index, and the adapter, tabs and pager all share that order. The starting page depends on
 * whether LikesManager holds any items.
 */
package com.belnotix.fine.ui.newi.main1

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import com.belnotix.fine.R
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.fragment.CoinMapFragment
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_select_coin_map.*

class SelectCoinMapActivity : NewBaseActivity() {
    // Index i here always pairs with titles[i]. onPageSelected depends on this when it looks up
    // fragments[i].
    val fragments = java.util.ArrayList<Fragment>()
    var titles = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_coin_map)
        // Without the extra, onCreate returns right after setting the layout. No tabs are built
        // and curSymbol stays unassigned.
        val curSymbol = intent.getStringExtra("curSymbol") ?: return
        this.curSymbol = curSymbol
        Log.d(TAG, "=======当前选中的币种：====${this.curSymbol}" + "size:" + LikesManager.getItems().size)
        initTab()

    }

    private fun initTab() {
        Log.d(TAG, "==marketName====" + SymbolManager.instance.marketNames)
        titles = PublicInfoManager.getVerifyType()
        // For example, titles [A, B] become [custom zone, A, B], giving three fixed tabs and three
        // fragments.
        if (!titles.contains(getString(R.string.market_text_customZone))) {
            titles.add(0, getString(R.string.market_text_customZone))
        }
        Log.d(TAG, "==titles====${titles}" )

        for (i in 0 until titles.size) {
            fragments.add(CoinMapFragment.newInstance(titles[i],curSymbol))
        }
        // Six or more titles scroll; up to five share the width.
        if (this.titles.size > 5) {
            tl_market.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            tl_market.tabMode = TabLayout.MODE_FIXED
        }

        for (i in 0 until titles.size) {
            tl_market.addTab(tl_market.newTab().setText(titles[i]))
        }

        val adapter = TitledFragmentAdapter(this.supportFragmentManager, this.titles, this.fragments)
        vp_market.setAdapter(adapter)

        // With no liked items, the pager opens on the second page, skipping the custom zone at
        // index 0.
        if (LikesManager.getItems().isEmpty()) {
            vp_market.setCurrentItem(1)
        } else {
            vp_market.setCurrentItem(0)
        }
        vp_market.setOffscreenPageLimit(0)
        tl_market.setupWithViewPager(vp_market)
        vp_market.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            // Records the selected position as "cur_index" in the fragment's existing arguments.
            // Fragments without arguments are left untouched.
            override fun onPageSelected(i: Int) {
                vp_market.setCurrentItem(i)
                val fragment = fragments[i]
                val args = fragment.arguments
                if (args != null) {
                    args.putInt("cur_index", i)
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })

    }

    companion object {
        val CODE_CHOOSE_SYMBOL = 1000
    }

    // Assigned in onCreate before initTab runs. It passes the current symbol into every
    // CoinMapFragment.
    lateinit var curSymbol: String


}
