/*
 * Shows the signed-in user's id, account and nickname. A user without a nickname can set one
 * through a dialog. After the server accepts the nickname, the user info is fetched again and the
 * screen redraws from it.
 */
package com.belnotix.fine.ui.newi.main1

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.personalCenter.refreshUserInfo
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_personal_info.*

/**
 * The signed-in user: id, account and nickname; a user without a nickname sets it here.
 */
class PersonalInfoActivity : NewBaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        rl_nickname.setOnClickListener {
            // Once a nickname is set, tapping the row does nothing.
            if (LoginManager.getInstance().userInfo?.nickName.isNullOrEmpty()) {
                DialogHelper.showNicknameDialog(this, object : DialogHelper.NicknameCallback {
                    override fun onNicknameConfirmed(nickname: String) {
                        setNickName(nickname)
                    }
                })
            }
        }
        showUser()
    }

    private fun showUser() {
        // With no signed-in user, the fields keep their layout text.
        val user = LoginManager.getInstance().userInfo ?: return
        tv_uid.text = user.id.toString()
        tv_account.text = LoginManager.getInstance().userAccount
        // An empty nickname shows the "not set" text instead.
        tv_nickname.text = user.nickName.ifEmpty { getString(R.string.personal_text_nicknameNotSet) }
    }

    private fun setNickName(nickname: String) {
        ApiClient.instance.setNickName(nickname).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this).subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    showSnackBar(getString(R.string.common_tip_editSuccess), true)
                    // The screen redraws only after the user info is refreshed, so it shows the
                    // stored nickname and not the typed one.
                    refreshUserInfo { showUser() }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // A failure shows the server's message as an error snack bar.
                    showSnackBar(msg, false)
                }
            })
    }
}
