/*
 * Shows OTC orders as six swipeable pages, one per order-status tab. onCreate inflates the layout,
 * then setupTabs builds the titles and pages in matching order. It hands both to a
 * TitledFragmentAdapter on the ViewPager and binds the TabLayout to that pager, so selecting a tab
 * or swiping a page keeps the two in step. A listener records which page is selected.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.belnotix.fine.R
import com.belnotix.fine.otc.fragment.OTCOrderFragment
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_otcorders.*

class OTCOrdersActivity : NewBaseActivity() {

    // Titles are indexed in the same order as fragments, and the adapter pairs them by position.
    var tabTitles: ArrayList<String> = ArrayList()

    var fragments: ArrayList<Fragment> = ArrayList(3)

    var curPosition: Int = 0

    companion object {
        /**
         * Launches this screen from any Context with no extras.
         */
        fun enter2(context: Context) {
            context.startActivity(Intent(context, OTCOrdersActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otcorders)
        setupTabs()
    }

    private fun setupTabs() {
        tabTitles.add(getString(R.string.common_action_sendall))
        tabTitles.add(getString(R.string.otc_order_nopay))
        tabTitles.add(getString(R.string.otc_order_hadpay))
        tabTitles.add(getString(R.string.otc_order_ss))
        tabTitles.add(getString(R.string.common_text_btnCancel))
        tabTitles.add(getString(R.string.otc_order_finish))
        // The third argument is the order status filter passed to each page
        fragments.add(OTCOrderFragment.newInstance( tabTitles[0], 0, ""))
        // The second argument is the page index. The first page passes an empty filter, while the
        // others pass one status or a comma-separated set such as "4,9".
        fragments.add(OTCOrderFragment.newInstance( tabTitles[1], 1, "1"))
        fragments.add(OTCOrderFragment.newInstance( tabTitles[2], 2, "2"))
        fragments.add(OTCOrderFragment.newInstance( tabTitles[3], 3, "5"))
        fragments.add(OTCOrderFragment.newInstance( tabTitles[4], 4, "4,9"))
        fragments.add(OTCOrderFragment.newInstance( tabTitles[5], 5, "3,8"))

        tl_types.tabMode = TabLayout.MODE_SCROLLABLE
        tl_types.tabGravity = TabLayout.GRAVITY_FILL

        // toList() gives the adapter its own snapshot, so later additions to tabTitles would not
        // reach it.
        val adapter = TitledFragmentAdapter(supportFragmentManager, tabTitles.toList(), fragments)
        vp_orders.adapter = adapter
        vp_orders.currentItem = 0
        // With six pages, a limit of 6 keeps every page's fragment alive once created, so
        // switching tabs does not rebuild them.
        vp_orders.offscreenPageLimit = 6

        // Called after the adapter is set, so the tabs are created from the adapter's page titles.
        tl_types.setupWithViewPager(vp_orders)

        vp_orders.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Records the selected page index, which ranges from 0 to 5.
                curPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

}
