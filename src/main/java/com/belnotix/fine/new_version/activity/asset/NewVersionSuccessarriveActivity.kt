/*
 * Shows a confirmation screen whose close control and confirm button both just finish it.
 */
package com.belnotix.fine.new_version.activity.asset

import android.os.Bundle
import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity

class NewVersionSuccessarriveActivity : NewBaseActivity() {
    var curPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_success_arrive)
        setStatusBar()
        initdatas()
        initClickListener()
    }


    private fun initClickListener() {
        // Either control closes the screen, and nothing is returned to the caller.
        findViewById<ImageView>(R.id.withdraw_cancel)?.setOnClickListener {
            finish()
        }
        findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setOnClickListener {
            finish()
        }
    }




    private fun initView() {

    }
    private fun initdatas() {

    }
}
