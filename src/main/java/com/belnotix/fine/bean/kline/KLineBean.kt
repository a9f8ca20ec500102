/*
 * Implements IKLine over KLineBean2's inherited fields. The open, close, high, low and volume
 * getters read those fields. The moving averages, Bollinger band, KDJ, MACD, RSI, R and volume
 * averages live in private fields here, which only the matching setters fill.
 */
package com.belnotix.fine.bean.kline

/**
 * One candle of the K-line as the exchange sends it (its start time in ms as "id", prices and volume), with the
 * indicators KLineDataHelper computes for it.
 */
class KLineBean : KLineBean2(), IKLine {
    /**
     * Recomputed from the inherited date on every read; nothing is cached.
     */
    val id: Long
        get() = date.toLong()

    /**
     * Every indicator field starts at 0f, so a read before its setter runs returns zero.
     */
    private var ma5 = 0f
    private var ma10 = 0f
    private var ma20 = 0f
    private var up = 0f
    private var mb = 0f
    private var dn = 0f
    private var k = 0f
    private var d = 0f
    private var j = 0f
    private var dif = 0f
    private var dea = 0f
    private var macd = 0f
    private var rsi = 0f
    private var r = 0f
    private var ma5Volume = 0f
    private var ma10Volume = 0f

    /**
     * These getters return KLineBean2's fields unchanged; this class stores only the indicators.
     */
    override fun getOpenPrice() = open
    override fun getClosePrice() = close
    override fun getHighPrice() = high
    override fun getLowPrice() = low
    override fun getMA5Price() = ma5
    override fun setMA5Price(value: Float) { ma5 = value }
    override fun getMA10Price() = ma10
    override fun setMA10Price(value: Float) { ma10 = value }
    override fun getMA20Price() = ma20
    override fun setMA20Price(value: Float) { ma20 = value }
    override fun getUp() = up
    override fun getMb() = mb
    override fun getDn() = dn
    /**
     * Each triple setter (setBoll, setKDJ, setMACD) writes all three of its fields in a single
     * call.
     */
    override fun setBoll(up: Float, mb: Float, dn: Float) { this.up = up; this.mb = mb; this.dn = dn }
    override fun getK() = k
    override fun getD() = d
    override fun getJ() = j
    override fun setKDJ(k: Float, d: Float, j: Float) { this.k = k; this.d = d; this.j = j }
    override fun getDif() = dif
    override fun getDea() = dea
    override fun getMacd() = macd
    override fun setMACD(dif: Float, dea: Float, macd: Float) { this.dif = dif; this.dea = dea; this.macd = macd }
    override fun getRSI() = rsi
    override fun setRSI(value: Float) { rsi = value }
    override fun getR() = r
    override fun setR(r: Float) { this.r = r }
    override fun getVolume() = vol
    override fun getMA5Volume() = ma5Volume
    override fun setMA5Volume(value: Float) { ma5Volume = value }
    override fun getMA10Volume() = ma10Volume
    override fun setMA10Volume(value: Float) { ma10Volume = value }
}
