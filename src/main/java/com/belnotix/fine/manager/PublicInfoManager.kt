package com.belnotix.fine.manager

import com.tencent.mmkv.MMKV

/**
 * The user's display settings, kept in MMKV.
 */
class PublicInfoManager private constructor() {
    companion object {
        const val COLOR_TYPE = "color_type"

        val instance: PublicInfoManager by lazy { PublicInfoManager() }
    }

    /** Rise and fall colours: ColorUtil.GREEN_RISE (0, the default) or RED_RISE (1). */
    val colorType: Int
        get() = MMKV.defaultMMKV().decodeInt(COLOR_TYPE, 0)
}
