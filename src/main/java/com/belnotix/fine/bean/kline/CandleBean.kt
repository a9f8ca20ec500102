package com.belnotix.fine.bean.kline

/**
 * A candle: its prices, and the moving averages (5, 10, 20 candles) and Bollinger band of the closes.
 */
interface CandleBean : Index {
    fun getOpenPrice(): Float

    fun getClosePrice(): Float

    fun getHighPrice(): Float

    fun getLowPrice(): Float

    /**
     * The averages are stored by the setters; getters return whatever was last set.
     */
    fun getMA5Price(): Float

    fun setMA5Price(value: Float)

    fun getMA10Price(): Float

    fun setMA10Price(value: Float)

    fun getMA20Price(): Float

    fun setMA20Price(value: Float)

    /** The Bollinger band: upper, middle and lower line. */
    fun getUp(): Float

    fun getMb(): Float

    fun getDn(): Float

    /**
     * Sets all three lines in one call, so they come from the same computation.
     */
    fun setBoll(up: Float, mb: Float, dn: Float)
}
