package com.belnotix.fine.new_version.utils

import com.tencent.mmkv.MMKV

/**
 * The K-line period the user picked, kept across screens by its place in the period list.
 */
object KLineUtil {
    private const val KLINE_SCALE = "kline_scale_position"

    @JvmStatic
    fun getSelectedPosition(): Int = MMKV.defaultMMKV().decodeInt(KLINE_SCALE, 0)

    @JvmStatic
    fun setSelectedPosition(position: Int) {
        MMKV.defaultMMKV().encode(KLINE_SCALE, position)
    }
}
