package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import com.belnotix.fine.ui.newi.NewBaseActivity

/**
 * The OTC users the user has blocked.
 */
class BlackListActivity : NewBaseActivity() {
    companion object {
        fun enter(context: Context) {
            context.startActivity(Intent(context, BlackListActivity::class.java))
        }
    }
}
