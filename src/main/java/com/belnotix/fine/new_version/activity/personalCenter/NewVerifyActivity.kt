/*
 * Shows the bound phone or email and opens BindMobileOrEmailActivity in change mode for it. The
 * value is read again in onResume, so a change made there shows on return.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_new_verify.*

/**
 * A bound check of the user's: the phone (type 1) or the email (2) it sends codes to, with the way to change it.
 */
class NewVerifyActivity : NewBaseActivity() {
    companion object {
        const val TYPE = "type"
        const val TYPE_EMAIL = 2

        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, NewVerifyActivity::class.java).putExtra(TYPE, type))
        }
    }

    // A missing type extra counts as email; any value other than 2 means phone.
    private val isEmail by lazy { intent.getIntExtra(TYPE, TYPE_EMAIL) == TYPE_EMAIL }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_verify)
        tv_title.setText(if (isEmail) R.string.personal_text_email else R.string.personal_text_mobile)
        cub_change.setEnable(true)
        cub_change.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // This screen's email type 2 maps to the bind screen's 1, and anything else maps
                // to 0 (phone).
                BindMobileOrEmailActivity.start(this@NewVerifyActivity, if (isEmail) 1 else 0, BindMobileOrEmailActivity.VALIDATION_CHANGE)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // With no stored user the previous text is kept.
        val user = LoginManager.getInstance().userInfo ?: return
        tv_account.text = if (isEmail) user.email else user.mobileNumber
    }
}
