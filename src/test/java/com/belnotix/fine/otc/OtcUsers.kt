package com.belnotix.fine.otc

import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.manager.LoginManager
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.timmy.tdialog.TDialog
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

/**
 * Signs a user in as the sign-in screen (the account area's, not in the build yet) leaves them: the session token
 * and the user's information kept. verified: the identity check passed; fundPassword: the OTC fund password set.
 * Answers the session token.
 */
fun signIn(mobile: String, verified: Boolean = true, fundPassword: String? = null): String {
    val accounts = ExchangeServer.accounts
    accounts.register("86", mobile, "", "secret1", "", accounts.sendCode(mobile))
    val token = accounts.login(mobile, "secret1", accounts.sendCode(mobile))
    MMKV.defaultMMKV().encode("login_token", token)
    val user = accounts.user(token)
    if (verified) user.authLevel = 1
    if (fundPassword != null) ExchangeServer.otc.setFundPassword(token, fundPassword, accounts.sendCode(mobile))
    LoginManager.getInstance().saveUserInfo(Gson().fromJson(Gson().toJson(user), UserInfoData::class.java))
    return token
}

/** The dialog the screen shows last, once its views are bound. */
fun FragmentActivity.lastDialog(): TDialog {
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.fragments.filterIsInstance<TDialog>().last()
}
