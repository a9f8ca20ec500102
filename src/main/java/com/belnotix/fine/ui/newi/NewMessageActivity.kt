/*
 * Shows two tabs, mail and notices, in a ViewPager tied to a tab layout.
 */
package com.belnotix.fine.ui.newi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.belnotix.fine.R
import com.belnotix.fine.new_version.fragment.NewMailFragment
import com.belnotix.fine.new_version.fragment.NewNoticeFragment
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import kotlinx.android.synthetic.main.activity_new_message.*

/**
 * The user's mail and the exchange's notices, a tab each.
 */
class NewMessageActivity : NewBaseActivity() {
    companion object {
        fun enter2(context: Context) {
            context.startActivity(Intent(context, NewMessageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_message)
        // The titles and the pages are matched by index, so the two lists must stay in the same
        // order.
        val titles = listOf(getString(R.string.message_tab_mail), getString(R.string.message_tab_notice))
        val pages = listOf<Fragment>(NewMailFragment.newInstance(), NewNoticeFragment.newInstance())
        vp_message.adapter = TitledFragmentAdapter(supportFragmentManager, titles, pages)
        // The tab layout takes its tab labels from the adapter's titles.
        tl_message.setupWithViewPager(vp_message)
    }
}
