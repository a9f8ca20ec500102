package com.belnotix.fine

import com.belnotix.fine.new_version.fragment.ContractFragment
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.network.ApiClient
import com.tencent.mmkv.MMKV
import standin.exchange.ExchangeServer
import java.util.concurrent.atomic.AtomicInteger

private val users = AtomicInteger()

/**
 * Registers a new user on the exchange stand-in, the chain delivers 2 BTC to their spot account (the contracts' wallet),
 * and signs them in as the login screen does (MMKV "login_token"); their token.
 */
fun signIn(): String {
    // Gives "137" plus 8 digits, padded with zeros: 12345 gives "13700012345". The counter keeps
    // two calls in the same microsecond apart, and % 100_000_000 keeps 8 digits.
    val mobile = "137%08d".format((System.nanoTime() / 1000 + users.incrementAndGet()) % 100_000_000)
    val accounts = ExchangeServer.accounts
    // Each of register and login asks for its own fresh code.
    accounts.register("86", mobile, "", "secret1", "", accounts.sendCode(mobile))
    val token = accounts.login(mobile, "secret1", accounts.sendCode(mobile))
    // The 2 BTC go to the new user's id, looked up from the login token.
    ExchangeServer.funds.receive(accounts.user(token).id, "BTC", "2")
    MMKV.defaultMMKV().encode("login_token", token)
    return token
}

/** Moves BTC from the signed-in user's wallet to their contract account, and opens a position at the market on it. */
fun openPosition(contractId: Int, side: String, volume: Int, lever: Int) {
    // Moves 1 of the 2 BTC the user received. blockingFirst waits for the answer, so the funds are
    // in before the order is placed.
    ApiClient.instance.transfer("WALLET", "CONTRACT", "1", "BTC").blockingFirst()
    ApiClient.instance.placeOrder("$contractId", "$volume", "", 2, null, side, "1", "$lever", "").blockingFirst()
}

/** The launcher with its contract tab shown, picked once the public information is in (the first tab shows then). */
fun launchContractTab(): Pair<NewMainActivity, ContractFragment> {
    val main = launchMain()
    // showTab waits for the first tab before picking this one.
    return main to main.showTab<ContractFragment>(R.string.main_tab_contract)
}
