package com.belnotix.fine

import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.utils.network.ApiClient
import com.tencent.mmkv.MMKV
import standin.exchange.Accounts
import standin.exchange.ExchangeServer

/**
 * Registers an account (a phone number, or an email) on the exchange stand-in and signs it in as the login
 * screen would leave it (that screen belongs to the account area): the session token and the user's
 * information kept.
 */
fun signIn(account: String, password: String = "secret1"): Accounts.User {
    val accounts = ExchangeServer.accounts
    val email = "@" in account
    accounts.register("86", if (email) "" else account, if (email) account else "", password, "", accounts.sendCode(account))
    val token = accounts.login(account, password, accounts.sendCode(account))
    MMKV.defaultMMKV().encode("login_token", token)
    LoginManager.getInstance().saveUserInfo(ApiClient.instance.userInfo().blockingFirst().data)
    return accounts.user(token)
}
