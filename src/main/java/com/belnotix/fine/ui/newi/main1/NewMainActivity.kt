package com.belnotix.fine.ui.newi.main1

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.view.Menu
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_new_main.*

/**
 * The launcher: the main tabs over a bottom navigation bar, and a start drawer.
 */
class NewMainActivity : NewBaseActivity() {

    companion object {
        /** Posting a position switches to that tab. */
        val liveData4Position = MutableLiveData<Int>()

        /** The login token, empty when signed out. */
        val loginLiveData = MutableLiveData<String>()

        private val drawerLiveData = MutableLiveData<Boolean>()

        /** true opens the start drawer, false closes it. */
        @JvmStatic
        fun getLiveData4Drawer() = drawerLiveData
    }

    /** The main tabs in the bar's order: title and the fragment it shows. */
    private val tabs = listOf<Pair<Int, () -> Fragment>>()

    private val fragments = arrayOfNulls<Fragment>(tabs.size)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_main)
        tabs.forEachIndexed { position, tab -> bottom_navigation.menu.add(Menu.NONE, position, position, tab.first) }
        bottom_navigation.setOnNavigationItemSelectedListener {
            showTab(it.itemId)
            true
        }
        liveData4Position.observe(this, Observer { position ->
            if (position != null && position in tabs.indices) bottom_navigation.selectedItemId = position
        })
        drawerLiveData.observe(this, Observer { open ->
            if (open == true) id_drawerLayout.openDrawer(GravityCompat.START) else id_drawerLayout.closeDrawer(GravityCompat.START)
        })
        if (tabs.isNotEmpty()) showTab(0)
    }

    private fun showTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { if (it != null) transaction.hide(it) }
        val fragment = fragments[position] ?: tabs[position].second().also {
            fragments[position] = it
            transaction.add(R.id.fl_main_content, it)
        }
        transaction.show(fragment).commitAllowingStateLoss()
    }

    fun showNavigationBar() {
        bottom_navigation.visibility = View.VISIBLE
    }

    fun hideNavigationBar() {
        bottom_navigation.visibility = View.GONE
    }
}
