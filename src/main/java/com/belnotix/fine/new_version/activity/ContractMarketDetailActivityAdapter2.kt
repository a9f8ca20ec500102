/*
 * Returns a new KLineChartAdapter each time this function object is invoked.
 */
package com.belnotix.fine.new_version.activity

import com.belnotix.fine.new_version.kline.data.KLineChartAdapter

internal object ContractMarketDetailActivityAdapter2 : () -> KLineChartAdapter {
    override fun invoke(): KLineChartAdapter = KLineChartAdapter()
}
