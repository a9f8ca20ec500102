/*
 * Lets a kline bean store and read its Williams R value.
 */
package com.belnotix.fine.bean.kline

interface IWR : Index {

    /**
     * R威廉指标
     */
    fun getR(): Float

    fun setR(r: Float)

}
