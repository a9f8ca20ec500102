/*
 * Reads the account, flow type and delivery position from the launching intent and sets up the
 * code view from them. On the button it checks the password locally, then sends either the reset
 * request or the sign-up request. Both flows share one success path, which opens the login screen
 * for the same account and closes this one. On failure the button comes back and the server's
 * message is shown. The extras written by enter are the only input, so a caller must pass all of
 * them.
 */
package com.belnotix.fine.new_version.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.Event
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_phone_verification.*
import org.greenrobot.eventbus.EventBus

/**
 * The code step of signing up (type 1) and of finding a lost password (type 2): the code sent to the account
 * (position 1 by SMS, 2 by email) and the login password to sign up with, or the new one. Done, the login screen
 * opens with the account filled in (after a new password, with the "changed" tip).
 */
class NewPhoneVerificationActivity : NewBaseActivity() {
    companion object {
        /** token: the password search's (type 2); countryCode: the phone's dialing code (type 1). */
        fun enter(context: Context, account: String, position: Int, token: String, type: Int, countryCode: String) {
            context.startActivity(
                Intent(context, NewPhoneVerificationActivity::class.java).putExtra("account", account)
                    .putExtra("position", position).putExtra("token", token).putExtra("type", type)
                    .putExtra("countryCode", countryCode)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_phone_verification)
        val account = intent.getStringExtra("account") ?: ""
        // A missing type falls back to 1, so the screen then behaves as sign-up.
        val type = intent.getIntExtra("type", 1)
        tv_title.setText(if (type == 2) R.string.login_action_resetPwd else R.string.register_text_verify)
        tv_account.text = account
        // The dialing code goes to the code view before setup, and the same field is read back as
        // the country of the sign-up request.
        cet_view.country = intent.getStringExtra("countryCode")
        // Position 1, or a missing extra, picks phone delivery; any other value picks email.
        cet_view.setup(if (intent.getIntExtra("position", 1) == 1) ComVerifyView.TYPE_PHONE else ComVerifyView.TYPE_EMAIL, true, account)
        iv_cancel.setOnClickListener { finish() }
        cubtn_view.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // Checked before the loading state is shown, so an invalid password leaves the
                // button usable and sends nothing.
                if (!StringUtils.isPasswordValid(pws_view.text)) {
                    pws_view.setError(getString(R.string.login_tip_passwordRequire))
                    return
                }
                cubtn_view.showLoading()
                val request = if (type == 2) ApiClient.instance.searchStepTwo(intent.getStringExtra("token") ?: "", cet_view.code, pws_view.text)
                else ApiClient.instance.register(cet_view.country, account, pwdContent = pws_view.text, verifyCode = cet_view.code)
                request.bindToLifecycle(this@NewPhoneVerificationActivity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            // Posted as sticky so the login screen, which does not exist yet,
                            // still receives it when it registers.
                            if (type == 2) EventBus.getDefault().postSticky(Event.ShowForgetPwdSuccessToastEvent())
                            NewLoginFragament.enter2(this@NewPhoneVerificationActivity, account)
                            finish()
                        }

                        override fun onFailure(code: Int, msg: String?) {
                            // The loading state is cleared only on failure; on success the screen
                            // finishes instead.
                            cubtn_view.hideLoading()
                            showSnackBar(msg, false)
                        }
                    })
            }
        })
    }
}
