/*
 * Checks the JSON frames SubscribeUtils builds for the market websocket. Each frame carries an
 * event and a params.channel. The channel value returned next to the JSON equals the one inside
 * the frame, so incoming pushes can be matched against it.
 */
package com.belnotix.fine.utils

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the market screens send on the websocket. */
@RunWith(RobolectricTestRunner::class)
class SocketMessageTest {

    @Test
    fun subscriptionsNameTheChannelThatPushesCarry() {
        // The btcusdt trade ticker subscribes with event sub, and passing false builds the
        // matching unsub.
        val deals = SubscribeUtils.getSubscribeInfo("btcusdt")
        assertEquals("market_btcusdt_trade_ticker", deals.channel)
        val sent = JSONObject(deals.json)
        assertEquals("sub", sent.getString("event"))
        assertEquals(deals.channel, sent.getJSONObject("params").getString("channel"))
        assertEquals("unsub", JSONObject(SubscribeUtils.getSubscribeInfo("btcusdt", false).json).getString("event"))
        // makeSubscribe targets depth at step0. requestKLineHistory sends event req for the kline
        // channel of the given period.
        assertEquals("market_ethusdt_depth_step0", SubscribeUtils.makeSubscribe("ethusdt").channel)
        val history = JSONObject(SubscribeUtils.requestKLineHistory("ethusdt", "1day").json)
        assertEquals("req", history.getString("event"))
        assertEquals("market_ethusdt_kline_1day", history.getJSONObject("params").getString("channel"))
    }
}
