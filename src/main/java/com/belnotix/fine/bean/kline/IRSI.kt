/*
 * Lets a kline bean store and read its relative strength value.
 */
package com.belnotix.fine.bean.kline

interface IRSI : Index {

    /**
     * 相对强弱指标
     */
    fun getRSI(): Float

    fun setRSI(value: Float)
}
