package com.belnotix.fine.new_version.kline.view

import android.content.Context
import android.util.AttributeSet

/**
 * The K-line chart of the market detail screens.
 */
class KLineChartView(context: Context, attrs: AttributeSet?) : BaseKLineChartView(context, attrs)
