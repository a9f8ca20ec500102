package com.belnotix.fine.new_version.activity.login

import android.content.Context
import android.content.Intent
import com.belnotix.fine.ui.newi.NewBaseActivity

/**
 * The gesture password: drawn to set it or to sign in with it.
 */
class GesturesPasswordActivity : NewBaseActivity() {
    companion object {
        fun start(context: Context, type: Int, token: String, isFirst: Boolean, isLogin: Boolean, isSet: Boolean) {
            context.startActivity(Intent(context, GesturesPasswordActivity::class.java))
        }
    }
}
