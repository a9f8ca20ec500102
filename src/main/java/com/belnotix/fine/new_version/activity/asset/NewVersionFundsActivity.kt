/*
 * Shows a two-tab funds screen: one tab holds FundsBiNewFragment and the other
 * FundsOtcNewFragment, inside a pager that does not scroll. The eye icon flips a hidden-assets
 * flag kept in the shared PublicInfoManager, redraws both fragments and swaps the icon. While the
 * screen exists it stays registered on the default EventBus, and a TradingBean event with position
 * 1001 or 1002 closes it. initView wires the click handlers before initData fills the fragment
 * list, which works only because those handlers run later, on a tap.
 */
package com.belnotix.fine.new_version.activity.asset

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.bean.TradingBean
import com.belnotix.fine.new_version.activity.asset.New.FundsBiNewFragment
import com.belnotix.fine.new_version.activity.asset.New.FundsOtcNewFragment
import com.belnotix.fine.new_version.utils.ImmersiveUtil
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.Event
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.wedegit.NoScrollViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jaeger.library.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewVersionFundsActivity : NewBaseActivity() {
    private val mTitles = mutableListOf<String>()
    private val mFragments = mutableListOf<Fragment>()
    /**
     * Mirrors PublicInfoManager.isAssetsHidden, so true means assets are hidden; initData replaces
     * the default true with the stored value.
     */
    var isPwdShow: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_funds)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TradingBean) {
        // Both handled codes close the screen the same way, and any other position is ignored;
        // EventBus delivers the event on the main thread.
        when (event.position) {
            1001 -> {
                finish()
            }

            1002 -> {
                finish()
            }

        }
    }

    private fun initView() {
        ClipboardUtils.setEyeIcon(
            PublicInfoManager.instance.isAssetsHidden,
            findViewById<ImageView>(R.id.img_eye)
        )
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.item_country_bg))
        // Each tap inverts the flag and writes it back to the shared manager before the fragments
        // redraw, so they read the new value.
        findViewById<ImageView>(R.id.img_eye)?.setOnClickListener {
            isPwdShow = !isPwdShow
            PublicInfoManager.instance.isAssetsHidden = isPwdShow

            (mFragments[0] as FundsBiNewFragment).refreshViewData()
            (mFragments[1] as FundsOtcNewFragment).refreshViewData()

            ClipboardUtils.setEyeIcon(
                isPwdShow,
                findViewById<ImageView>(R.id.img_eye)
            )
        }


        findViewById<ImageView>(R.id.tv_cancel).setOnClickListener {
            ImmersiveUtil.setImmersive(this)
            finish()
        }
    }

    private fun initData() {
        // Runs after initView, which is why initView sets the first eye icon from the manager
        // directly instead of from this field.
        isPwdShow = PublicInfoManager.instance.isAssetsHidden

        mTitles.add(getString(R.string.trade_bb_titile))
        mTitles.add(getString(R.string.mainTab_text_otc))
        mFragments.add(FundsBiNewFragment())
        mFragments.add(FundsOtcNewFragment())

        // Titles and fragments are paired by list index, so tab 0 is labelled trade_bb_titile and
        // shows the Bi fragment.
        val adapter = TitledFragmentAdapter(supportFragmentManager, mTitles, mFragments)
        findViewById<NoScrollViewPager>(R.id.view_pager)?.adapter = adapter
        // The tab layout is bound after the pager has its adapter, so it can read the page titles.
        findViewById<SlidingTabLayout>(R.id.discovery_tabs)
            ?.setViewPager(findViewById<NoScrollViewPager>(R.id.view_pager))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus drops its reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Event.UpdateCoinEvent) {
    }

}
