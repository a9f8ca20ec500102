package com.belnotix.fine.utils

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/** What the market screens send on the websocket, and how they read the frames that come back. */
@RunWith(RobolectricTestRunner::class)
class SocketMessageTest {

    @Test
    fun subscriptionsNameTheChannelThatPushesCarry() {
        val deals = SubscribeUtils.getSubscribeInfo("BTCUSDT")
        assertEquals("market_btcusdt_trade_ticker", deals.channel)
        val sent = JSONObject(deals.json)
        assertEquals("sub", sent.getString("event"))
        assertEquals(deals.channel, sent.getJSONObject("params").getString("channel"))
        assertEquals("unsub", JSONObject(SubscribeUtils.getSubscribeInfo("BTCUSDT", false).json).getString("event"))
        assertEquals("market_ethusdt_ticker", SubscribeUtils.request24Info("ETHUSDT", isChannel = true))
        val history = JSONObject(SubscribeUtils.requestKLineHistory("ethusdt", "1day").json)
        assertEquals("req", history.getString("event"))
        assertEquals("market_ethusdt_kline_1day", history.getJSONObject("params").getString("channel"))
    }

    @Test
    fun binaryFramesAreUnzippedToText() {
        val frame = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("{\"ping\":1}".toByteArray()) } }
        assertEquals("{\"ping\":1}", ByteUtils.bytesToString(frame.toByteArray()))
        assertEquals("{\"pong\":1}", ByteUtils.bytesToString("{\"pong\":1}".toByteArray()))
    }
}
