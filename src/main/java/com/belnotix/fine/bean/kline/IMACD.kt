package com.belnotix.fine.bean.kline

interface IMACD : Index {
    /**
     * 指数平滑异同移动平均线: DIF, DEA and their difference (MACD)
     */
    fun getDif(): Float

    fun getDea(): Float

    fun getMacd(): Float

    /**
     * Stores DIF, DEA and MACD in one call; the getters return them unchanged.
     */
    fun setMACD(dif: Float, dea: Float, macd: Float)
}
