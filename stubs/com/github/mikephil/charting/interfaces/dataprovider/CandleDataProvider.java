// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.utils.Transformer;

/** A chart that shows candles: their data and the transformer of each axis. */
public interface CandleDataProvider {
    CandleData getCandleData();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
