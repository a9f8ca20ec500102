package com.belnotix.fine.new_version.activity.personalCenter

import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_verify_result.*

/**
 * The face check failed: back to the form to try again.
 */
class VerifyFailActivity : NewBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_result)
        tv_result.setText(R.string.failed_verification)
        // Done only closes this screen, so the form below it comes back for another try.
        btn_done.setOnClickListener { finish() }
    }
}
