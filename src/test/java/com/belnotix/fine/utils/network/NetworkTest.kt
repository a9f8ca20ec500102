/*
 * Runs under Robolectric against the exchange server that ExchangeServer starts. The first two
 * tests send ApiClient calls, block until each call ends, and read the result from an Outcome
 * observer. They check a plain success, an error code, and a logout that only succeeds once a
 * login token is saved in MMKV. The third test opens a WebSocket and subscribes to a ticker. It
 * checks that pushes arrive on the subscribed channel and stop after unsubscribing.
 */
package com.belnotix.fine.utils.network

import com.belnotix.fine.base.socket.SocketCallback
import com.belnotix.fine.base.socket.WebSocketFactory
import com.belnotix.fine.utils.SubscribeUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.tencent.mmkv.MMKV
import io.reactivex.schedulers.Schedulers
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.exchange.ExchangeServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * succeeded is kept apart from success because a successful call may deliver null data, so a
     * null success alone can't tell the two paths apart.
     */
    private class Outcome<T> : ResponseObserver<T>() {
        var success: T? = null
        var succeeded = false
        var failure: Pair<Int, String?>? = null

        override fun onSuccess(data: T) {
            succeeded = true
            success = data
        }

        override fun onFailure(code: Int, msg: String?) {
            failure = code to msg
        }
    }

    @Before
    fun startExchange() {
        // Runs before each test, so every test can reach the exchange whatever order JUnit runs
        // them in.
        ExchangeServer.ensureStarted()
    }

    @Test
    fun aCallReachesTheExchangeAndTheObserverGetsItsData() {
        val outcome = Outcome<String>()
        // The request runs on an io thread, and blockingSubscribe holds the test thread until the
        // observable ends, so the assertions below see the observer's final state.
        ApiClient.instance.sendMobileCode("86", "13800000001", 1, "", "", "")
            .subscribeOn(Schedulers.io()).blockingSubscribe(outcome)
        assertTrue(outcome.succeeded)
        assertEquals("", outcome.success)
        // The server must have stored a code for this number, which shows the request reached it
        // and the observer did not just get a local answer.
        assertNotNull(ExchangeServer.accounts.codeFor("13800000001"))
    }

    @Test
    fun anErrorCodeTakesTheErrorPathAndTheTokenIsSent() {
        val signedOut = Outcome<Any>()
        ApiClient.instance.logout().subscribeOn(Schedulers.io()).blockingSubscribe(signedOut)
        // No token has been stored in this test yet, so logout goes to onFailure with this code.
        assertEquals(10002, signedOut.failure!!.first)

        val accounts = ExchangeServer.accounts
        // register and login each need a fresh code from sendCode, and login returns the token
        // that is saved under "login_token" below.
        accounts.register("86", "13800000002", "", "secret1", "", accounts.sendCode("13800000002"))
        val token = accounts.login("13800000002", "secret1", accounts.sendCode("13800000002"))
        MMKV.defaultMMKV().encode("login_token", token)
        val signedIn = Outcome<Any>()
        ApiClient.instance.logout().subscribeOn(Schedulers.io()).blockingSubscribe(signedIn)
        assertTrue(signedIn.succeeded)
    }

    @Test
    fun aSubscriptionReceivesPushesUntilUnsubscribed() {
        // The test waits on this latch until the handshake completes, because java_websocket
        // refuses to send on a socket that is not yet open.
        val opened = CountDownLatch(1)
        // A copy-on-write list is used because messages are added on the socket's thread while the
        // test thread reads the size and the last element.
        val tickers = CopyOnWriteArrayList<String>()
        val client = WebSocketFactory.createAndConnect(ApiConstants.SOCKET_ADDRESS, object : SocketCallback(1) {
            override fun onOpen(handshake: ServerHandshake?) = opened.countDown()

            override fun onMessage(message: String) {
                tickers.add(message)
            }
        })
        assertTrue(opened.await(5, TimeUnit.SECONDS))
        client.send(SubscribeUtils.request24Info("btcusdt"))
        // The wait has to let at least two pushes arrive, or the size check fails.
        Thread.sleep(2500)
        assertTrue(tickers.size >= 2)
        val tick = JSONObject(tickers.last())
        // The push's channel must equal the string request24Info builds with isChannel = true for
        // the same symbol.
        assertEquals(SubscribeUtils.request24Info("btcusdt", isChannel = true), tick.getString("channel"))
        assertTrue(tick.getJSONObject("tick").getString("close").toDouble() > 0)

        client.send(SubscribeUtils.request24Info("btcusdt", isSub = false))
        // The first sleep lets pushes already in flight land before counting. Then 2 s with no new
        // message shows that the unsubscribe took effect.
        Thread.sleep(1200)
        val afterUnsubscribe = tickers.size
        Thread.sleep(2000)
        assertEquals(afterUnsubscribe, tickers.size)
        // This covers every message the callback received during the whole test.
        assertTrue(tickers.none { it.contains("ping") })
        client.close()
    }
}
