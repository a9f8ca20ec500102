package com.belnotix.fine.ui.newi.main1

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.asset.NewVersionMyAssetFragment
import com.belnotix.fine.new_version.adapter.SelectContractAdapter
import com.belnotix.fine.new_version.fragment.CVCTradeFragment
import com.belnotix.fine.new_version.fragment.ContractFragment
import com.belnotix.fine.new_version.fragment.NewVersionMarketFragment
import com.belnotix.fine.new_version.fragment.SearchLikesFragment
import com.belnotix.fine.otc.fragment.OTCHomePageFragment
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_main.*

/**
 * The launcher: the main tabs over a bottom navigation bar, shown once the exchange's public information (its
 * markets and contracts) is fetched, a start drawer that searches the pairs, and the contract tab's drawer of contracts.
 */
class NewMainActivity : NewBaseActivity() {

    companion object {
        /** Posting a position switches to that tab. */
        val liveData4Position = MutableLiveData<Int>()

        /** What is typed in the drawer's search: the favourites' filter, empty for all of them. */
        val loginLiveData = MutableLiveData<String>()

        /**
         * Private; Java and Kotlin reach it through getLiveData4Drawer.
         */
        private val drawerLiveData = MutableLiveData<Boolean>()

        /** true opens the start drawer, false closes it. */
        @JvmStatic
        fun getLiveData4Drawer() = drawerLiveData
    }

    /** The main tabs in the bar's order: title and the fragment it shows. */
    private val tabs = listOf<Pair<Int, () -> Fragment>>(
        R.string.main_tab_market to { NewVersionMarketFragment.newInstance() },
        R.string.main_tab_trade to { CVCTradeFragment() },
        R.string.main_tab_contract to { ContractFragment() },
        R.string.main_tab_otc to { OTCHomePageFragment.newInstance("", "") },
        R.string.main_tab_assets to { NewVersionMyAssetFragment() }
    )

    // One slot per tab. A slot stays null until its tab is first shown or is found again by tag
    // after a re-creation.
    private val fragments = arrayOfNulls<Fragment>(tabs.size)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_main)
        // Each item's id and order are its tab's position, which showTab and liveData4Position use
        // as the index.
        tabs.forEachIndexed { position, tab -> bottom_navigation.menu.add(Menu.NONE, position, position, tab.first) }
        // Returning true keeps the tapped item selected.
        bottom_navigation.setOnNavigationItemSelectedListener {
            showTab(it.itemId)
            true
        }
        // A position outside the tabs is ignored. A valid one selects the item, and the item's
        // listener then shows the tab.
        liveData4Position.observe(this, Observer { position ->
            if (position != null && position in tabs.indices) bottom_navigation.selectedItemId = position
        })
        // LiveData keeps its last value, so a value posted before this screen observes still
        // applies when it starts.
        drawerLiveData.observe(this, Observer { open ->
            if (open == true) id_drawerLayout.openDrawer(GravityCompat.START) else id_drawerLayout.closeDrawer(GravityCompat.START)
        })
        // After a re-creation the fragment manager restores the drawer's fragment, and adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_drawer_start, SearchLikesFragment.newInstance("", 0)).commit()
        }
        // After a re-creation the tab fragments come back by their "tab<n>" tags, so showTab
        // reuses them instead of adding duplicates.
        fragments.indices.forEach { fragments[it] = supportFragmentManager.findFragmentByTag("tab$it") }
        // Each time it opens, the drawer searches again for what is typed: the favourites may have changed on the market tab.
        id_drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                loginLiveData.value = et_search_coin.text.toString()
            }
        })
        et_search_coin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit posts the whole text, and an empty box means all favourites.
                loginLiveData.value = s.toString()
            }
        })
        // No tab is shown until this request ends. The first tab opens after it either way.
        ApiClient.instance.request().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this).subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(data: JsonObject?) {
                    data?.let { PublicInfoManager.savePublicInfo(it) }
                    // The contract drawer and the first tab are set up only once the public
                    // information has been saved.
                    initContractDrawer()
                    showTab(0)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // A failure still opens the first tab, so the screen is not left without one.
                    initContractDrawer()
                    showTab(0)
                }
            })
    }

    /**
     * A result asked for through this activity by a tab's screen (the OTC tab's filter) goes on to the tabs; those
     * a fragment asked for itself (request index in the upper bits) reach it through super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FragmentActivity packs a fragment's request index into the upper 16 bits, and those
        // results already reached that fragment. Only codes from this activity (9527 shr 16 is 0)
        // go on, to every tab made so far.
        if (requestCode shr 16 == 0) fragments.forEach { it?.onActivityResult(requestCode, resultCode, data) }
    }

    /** The contracts in the contract tab's drawer: the one picked becomes the chosen contract, which the tab shows. */
    private fun initContractDrawer() {
        val adapter = SelectContractAdapter(CoinManager.getContractList())
        rv_contract_drawer.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv_contract_drawer)
        adapter.setOnItemClickListener { _, _, position ->
            CoinManager.select(adapter.data[position].id ?: 0, true)
            contract_slide_drawer_layout.closeDrawer(GravityCompat.START)
        }
    }

    private fun showTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // All tabs made so far are hidden, so only the one shown below is visible. The hidden ones
        // keep their state.
        fragments.forEach { if (it != null) transaction.hide(it) }
        // A tab's fragment is created the first time it is shown and tagged "tab<position>" so it
        // can be found after a re-creation.
        val fragment = fragments[position] ?: tabs[position].second().also {
            fragments[position] = it
            transaction.add(R.id.fl_main_content, it, "tab$position")
        }
        // Allowing state loss lets the switch run after the state is saved, as the request's
        // answer may come then. Such a switch may be lost on restore.
        transaction.show(fragment).commitAllowingStateLoss()
    }

    // Tabs call these two to show or hide the bar. GONE gives the bar's space to the content.
    fun showNavigationBar() {
        bottom_navigation.visibility = View.VISIBLE
    }

    fun hideNavigationBar() {
        bottom_navigation.visibility = View.GONE
    }
}
