/*
 * Sets up the layout once from the stored user and the intent, and leaves all checking to submit.
 * Submit validates locally in a fixed order before sending either the login-password change or the
 * funds-password request. On success the login flow also stores the new password with the current
 * token. Both flows refresh the user info before finishing.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_set_or_modify_pwd.*

/**
 * Sets (SET_PWD) or changes (RESET_PWD) a password: the login password (FROM_LOGIN: the old one, the new one and the
 * code sent to the user's phone, or email without a phone) or the funds password (FROM_OTC: the new one and, with a
 * phone bound, the code sent to it).
 */
class SetOrModifyPwdActivity : NewBaseActivity() {
    companion object {
        const val ACTION = "action"
        const val FROM = "from"
        const val RESET_PWD = "RESET_PWD"
        const val FROM_LOGIN = "FROM_LOGIN"

        fun start(context: Context, action: String, from: String) {
            context.startActivity(Intent(context, SetOrModifyPwdActivity::class.java).putExtra(ACTION, action).putExtra(FROM, from))
        }
    }

    // Only the exact FROM_LOGIN value selects the login password; anything else, including a
    // missing extra, means the funds password.
    private val isLogin by lazy { intent.getStringExtra(FROM) == FROM_LOGIN }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_or_modify_pwd)
        val user = LoginManager.getInstance().userInfo
        // Only affects the funds-password title; the login flow has the same title either way.
        val reset = intent.getStringExtra(ACTION) == RESET_PWD
        tv_title.setText(
            if (isLogin) R.string.personal_action_changeLoginPwd
            else (if (reset) R.string.personal_action_changeFundPwd else R.string.personal_action_setFundPwd)
        )
        psv_old_pwd.visibility = if (isLogin) View.VISIBLE else View.GONE
        val byPhone = !user?.mobileNumber.isNullOrEmpty()
        // For the funds password with no phone bound, the code view is hidden. Submit then skips
        // its emptiness check, because that check follows the view's visibility.
        cv_code.visibility = if (isLogin || byPhone) View.VISIBLE else View.GONE
        cv_code.setup(if (byPhone) ComVerifyView.TYPE_PHONE else ComVerifyView.TYPE_EMAIL)
        cub_confirm.setEnable(true)
        cub_confirm.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                submit()
            }
        })
    }

    private fun submit() {
        val password = psv_new_pwd.text
        // Checks run in order: missing fields, then the password rule, then the confirmation
        // match. For example, an empty confirmation with a valid password fails only at the match
        // step.
        when {
            (isLogin && psv_old_pwd.text.isEmpty()) || password.isEmpty() || (cv_code.visibility == View.VISIBLE && cv_code.code.isEmpty()) ->
                showSnackBar(getString(R.string.common_tip_inputAll), false)
            !StringUtils.isPasswordValid(password) -> showSnackBar(getString(R.string.register_tip_passwordRule), false)
            password != psv_confirm_pwd.text -> showSnackBar(getString(R.string.register_tip_repeatPasswordError), false)
            else -> {
                // The code is read even when its view is hidden, so the funds request then carries
                // whatever the view holds.
                val request = if (isLogin) ApiClient.instance.updateLoginPassword(psv_old_pwd.text, password, cv_code.code)
                else ApiClient.instance.capitalPassword(password, cv_code.code, "")
                request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            // Saving the new password with the existing token keeps the stored
                            // login in step with the changed password.
                            if (isLogin) LoginManager.getInstance().saveLogin(LoginManager.getInstance().token, password)
                            showSnackBar(getString(R.string.common_tip_editSuccess), true)
                            refreshUserInfo { finish() }
                        }

                        override fun onFailure(code: Int, msg: String?) {
                            super.onFailure(code, msg)
                            showSnackBar(msg, false)
                        }
                    })
            }
        }
    }
}
