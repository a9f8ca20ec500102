/*
 * Builds a tabbed market screen from a list of titles and one child fragment per title. initData
 * takes the titles from PublicInfoManager and makes sure the custom-zone title is present at index
 * 0. It then creates LikesFragment for position 0 and NewVersionDetailMarketFragment for every
 * later position, each given its title and index. initView binds both lists to the ViewPager
 * through TitledFragmentAdapter and links the tab strip to the pager. The adapter reads the lists
 * filled by initData, so they must be filled before initView builds it.
 */
package com.belnotix.fine.new_version.fragment

import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.Log
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.manager.LikesManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.ui.activity.CoinMapActivity
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.fragment.LikesFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_new_version_market.*

/**
 *
 * This fragment shows the market as tabs: the first tab holds the liked coins,
 * every other tab shows the trend of one market.
 *
 */


class NewVersionMarketFragment : LazyLoadBaseFragment() {
    // Parallel to fragments: the title at index i labels the fragment at index i.
    private var titles: ArrayList<String>  = ArrayList()
    private val fragments: ArrayList<Fragment> = ArrayList()
    override fun initData() {
        titles = PublicInfoManager.getVerifyType()
        // With getVerifyType returning [A, B], the custom-zone title is inserted first, giving
        // [custom, A, B] and fragments [Likes(custom,0), Detail(A,1), Detail(B,2)].
        val contains = titles.contains(getString(R.string.market_text_customZone))
        if (!contains) {
            titles.add(0, getString(R.string.market_text_customZone))
        }
        for (i in 0 until titles.size) {
            // Position 0 gets LikesFragment whatever title sits there, even when the custom-zone
            // title appears later in the list.
            if (i == 0) {
                fragments.add(LikesFragment.newInstance(titles[i], i))
            } else {
                fragments.add(NewVersionDetailMarketFragment.newInstance(titles[i], i))
            }
        }
    }

    override fun initView() {
        StatusBarUtil.setColor(activity, ContextCompat.getColor(context!!, R.color.item_country_bg))
        Log.d(TAG, "========initView():" + fragments.size + ",search:" + (iv_search == null) + "=======")
        // iv_search may be null, and in that case no click listener is attached.
        iv_search?.setOnClickListener {
            CoinMapActivity.start(context!!, "add_coin_map")
        }
        val adapter = TitledFragmentAdapter(childFragmentManager, titles, fragments)
        vp_market?.adapter = adapter
        // With no liked coins, open the first market tab instead of the empty likes tab
        if (LikesManager.getItems().isEmpty()) {
            // Index 1 is the first market tab.
            vp_market?.currentItem = 1
        } else {
            vp_market?.currentItem = 0
        }
        // Links the tab strip to the pager after its adapter and starting page are set.
        stl_market?.setViewPager(vp_market)
        vp_market?.offscreenPageLimit = 0
        try {
            vp_market?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Re-sets the pager to the page that was just selected.
                    vp_market?.currentItem = position
                }

            })
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFragmentResume(isFirstResume: Boolean) {
       // Replaces the status bar colour set in initView with bg_color on each resume.
       StatusBarUtil.setColor(activity, ContextCompat.getColor(context!!, R.color.bg_color))
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_new_version_market
    }

    companion object {
        /**
         * No arguments are passed; initData reads all content from the managers.
         */
        fun newInstance(): NewVersionMarketFragment {
            return NewVersionMarketFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
