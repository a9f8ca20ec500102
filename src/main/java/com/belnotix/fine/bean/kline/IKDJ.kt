/*
 * Lets a chart item store and read its stochastic values.
 */
package com.belnotix.fine.bean.kline

interface IKDJ : Index {
    /**
     * 随机指标 K、D、J
     */
    fun getK(): Float

    fun getD(): Float

    fun getJ(): Float

    fun setKDJ(k: Float, d: Float, j: Float)
}
