// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.CandleEntry;

/** A data set of candles. */
public interface ICandleDataSet extends IDataSet {
    @Override
    CandleEntry getEntryForIndex(int index);
}
