/*
 * Shows the app's version name under a close button.
 */
package com.belnotix.fine.ui.newi

import android.os.Bundle
import com.belnotix.fine.R
import kotlinx.android.synthetic.main.activity_about.*

/**
 * The app's name and version.
 */
class AboutActivity : NewBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        cancel.setOnClickListener { finish() }
        // The version name comes from the installed package info and is filled into the
        // about_text_version string.
        tv_version.text = getString(R.string.about_text_version, packageManager.getPackageInfo(packageName, 0).versionName)
    }
}
