/*
 * Shows a web page inside the app under a title, both passed in the starting intent. The static
 * open helper builds that intent, and onCreate reads it back to set the title bar and load the
 * page.
 */
package com.belnotix.fine.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_inner_browser.*

/**
 * A web page (the user agreement, the privacy policy, rules) shown inside the app under its title.
 */
class InnerBrowserActivity : NewBaseActivity() {
    companion object {
        fun open(context: Context, title: String, url: String) {
            // The "title" and "url" extra keys must match the ones onCreate reads.
            context.startActivity(Intent(context, InnerBrowserActivity::class.java).putExtra("title", title).putExtra("url", url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inner_browser)
        tv_title.text = intent.getStringExtra("title")
        iv_back.setOnClickListener { finish() }
        // A missing url extra loads an empty string, so null is never passed on.
        web_view.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
