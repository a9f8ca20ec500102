/*
 * Hosts a tabbed view of OTC orders: six OTCOrderFragment pages in a ViewPager, with a scrollable
 * TabLayout taking its labels from the pager's adapter. initView builds the pages and is called
 * from onActivityCreated. Each page receives its tab title, its index and a status string. param1
 * and param2 travel from newInstance to onCreate through the arguments Bundle, and curPosition
 * follows the selected page.
 */
package com.belnotix.fine.otc.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belnotix.fine.R
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import kotlinx.android.synthetic.main.fragment_otcorders.*

/**
 * OTC 挂单
 * A simple [Fragment] subclass.
 * Use the [OTCOrdersFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OTCOrdersFragment : Fragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    // The initial capacity is 3, but initView adds six pages, so the list grows.
    var fragments=ArrayList<Fragment>(3)
    var tabTitles= arrayListOf<String>()
    // Index of the selected page, updated in onPageSelected; it stays 0 until the user changes
    // tabs.
    var curPosition=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the fragment is built without newInstance there are no arguments, and both fields
        // stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_otcorders, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because the synthetic toolbar, tl_types and vp_orders views exist only after
        // onCreateView has inflated the layout.
        initView()
    }

    private fun initView(){
        toolbar.setShowBackIcon(false)

        tabTitles.add(getString(com.belnotix.fine.R.string.common_action_sendall))
        tabTitles.add(getString(com.belnotix.fine.R.string.otc_order_hadpay))
        tabTitles.add(getString(com.belnotix.fine.R.string.otc_order_nopay))
        tabTitles.add(getString(com.belnotix.fine.R.string.filter_otc_cancel))
        tabTitles.add(getString(com.belnotix.fine.R.string.otc_order_finish))
        tabTitles.add(getString(com.belnotix.fine.R.string.otc_order_ss))

        // The first tab passes an empty status string and the others pass "2", "1", "4", "3" and
        // "5". Each title is paired with its page by list index, so reordering one list means
        // reordering the other.
        fragments.add(com.belnotix.fine.otc.fragment.OTCOrderFragment.newInstance(tabTitles[0], 0,""))
        fragments.add(com.belnotix.fine.otc.fragment.OTCOrderFragment.newInstance(tabTitles[1],1,"2"))
        fragments.add(com.belnotix.fine.otc.fragment.OTCOrderFragment.newInstance(tabTitles[2],2,"1"))
        fragments.add(com.belnotix.fine.otc.fragment.OTCOrderFragment.newInstance(tabTitles[3],3,"4"))
        fragments.add(com.belnotix.fine.otc.fragment.OTCOrderFragment.newInstance(tabTitles[4],4,"3"))
        fragments.add(com.belnotix.fine.otc.fragment.OTCOrderFragment.newInstance(tabTitles[5],5,"5"))

        tl_types.setTabMode(TabLayout.MODE_SCROLLABLE)
        tl_types.tabGravity=TabLayout.GRAVITY_FILL
        // tabTitles.toList() gives the adapter a copy of the titles.
        val adapter = TitledFragmentAdapter(childFragmentManager,tabTitles.toList(),fragments)
        vp_orders.setAdapter(adapter)
        vp_orders.currentItem=0
        // No page can have more than five neighbours, so a limit of 6 keeps all six pages alive
        // while the user moves between tabs.
        vp_orders.offscreenPageLimit=6
        // Called after the adapter is set, so the tabs are created from its page titles.
        tl_types.setupWithViewPager(vp_orders)
        vp_orders.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                curPosition=position
            }
        })

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment OTCOrdersFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            OTCOrdersFragment().apply {
                // These keys must match the ones read in onCreate.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
