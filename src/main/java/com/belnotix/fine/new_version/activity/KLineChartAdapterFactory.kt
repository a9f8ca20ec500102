/*
 * Gives back a new KLineChartAdapter each time it is called as a function.
 */
package com.belnotix.fine.new_version.activity

import com.belnotix.fine.new_version.kline.data.KLineChartAdapter

internal object KLineChartAdapterFactory : () -> KLineChartAdapter {
    override fun invoke(): KLineChartAdapter {
        return KLineChartAdapter()
    }
}
