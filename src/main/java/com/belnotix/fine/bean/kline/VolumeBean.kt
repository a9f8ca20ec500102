package com.belnotix.fine.bean.kline

/**
 * A candle's volume and its moving averages (5 and 10 candles).
 */
interface VolumeBean : Index {
    /**
     * The raw volume; its averages are stored separately through the setters.
     */
    fun getVolume(): Float

    fun getMA5Volume(): Float

    fun setMA5Volume(value: Float)

    fun getMA10Volume(): Float

    fun setMA10Volume(value: Float)
}
