/*
 * Reads from the intent whether this is a phone or an email and whether it is a change, and lays
 * out the form for that case. While the user types, it keeps the code view's target account and
 * country matched to the text, so a code request goes to what is currently entered. On confirm,
 * bind checks the required fields and sends the phone or email request with both codes. On success
 * it refreshes the user info before closing.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_bind_mobile_or_email.*

/**
 * Binds a phone number (type 0) or an email (1) with the code sent to it; VALIDATION_CHANGE replaces the one bound,
 * which also needs the code sent to that one.
 */
class BindMobileOrEmailActivity : NewBaseActivity() {
    companion object {
        const val TYPE = "type"
        const val ACTION = "action"
        const val VALIDATION_CHANGE = "VALIDATION_CHANGE"

        fun start(context: Context, type: Int, action: String) {
            context.startActivity(Intent(context, BindMobileOrEmailActivity::class.java).putExtra(TYPE, type).putExtra(ACTION, action))
        }
    }

    // A missing type extra counts as 0, so the screen defaults to binding a phone.
    private val isMobile by lazy { intent.getIntExtra(TYPE, 0) == 0 }
    // Only the exact VALIDATION_CHANGE action turns on the old-code field and its check; any other
    // or missing action is a first binding.
    private val isChange by lazy { intent.getStringExtra(ACTION) == VALIDATION_CHANGE }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_mobile_or_email)
        val codeType = if (isMobile) ComVerifyView.TYPE_PHONE else ComVerifyView.TYPE_EMAIL
        tv_title.setText(
            if (isMobile) (if (isChange) R.string.personal_text_changeMobile else R.string.personal_text_bindMobile)
            else (if (isChange) R.string.personal_text_changeEmail else R.string.personal_text_bindEmail)
        )
        et_country_code.visibility = if (isMobile) View.VISIBLE else View.GONE
        et_account.setHint(if (isMobile) R.string.register_tip_inputPhone else R.string.register_tip_inputMail)
        cv_code.setup(codeType, true, "")
        et_account.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Both fields are copied on every edit of the account, so the country is current even
            // if only the account changed since.
            override fun afterTextChanged(s: Editable?) {
                cv_code.account = s.toString().trim()
                cv_code.country = et_country_code.text.toString().trim()
            }
        })
        et_country_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Editing the country alone also updates the code view, which covers the case
                // where the account was typed first.
                cv_code.country = s.toString().trim()
            }
        })
        ll_old_code.visibility = if (isChange) View.VISIBLE else View.GONE
        if (isChange) cv_old_code.setup(codeType)
        cub_confirm.setEnable(true)
        cub_confirm.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                bind()
            }
        })
    }

    private fun bind() {
        val account = et_account.text.toString().trim()
        // The old code is required only when changing; otherwise its view is hidden and not
        // checked.
        if (account.isEmpty() || cv_code.code.isEmpty() || (isChange && cv_old_code.code.isEmpty())) {
            showSnackBar(getString(R.string.common_tip_inputAll), false)
            return
        }
        val request = if (isMobile) {
            ApiClient.instance.bindMobile(et_country_code.text.toString().trim(), account, cv_code.code, cv_old_code.code)
        } else {
            ApiClient.instance.bindEmail(account, cv_code.code, cv_old_code.code)
        }
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    showSnackBar(getString(R.string.common_tip_bindSuccess), true)
                    // The user info is refreshed before finishing so screens that read it, such as
                    // the bound-account view, show the new value.
                    refreshUserInfo { finish() }
                }

                // The base handling runs first, then the server message is shown.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    showSnackBar(msg, false)
                }
            })
    }
}
