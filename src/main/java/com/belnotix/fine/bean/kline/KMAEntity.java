/*
 * Builds a simple moving average of closing prices over interval records, with one entry per
 * record. Records before the first full window get a placeholder value, NaN unless one is given.
 * getLastMA computes only the final window's average without building the series. Division goes
 * through NumberUtils.divide on the string forms of the sum and the interval.
 */
package com.belnotix.fine.bean.kline;

import com.belnotix.fine.utils.NumberUtils;

import java.util.ArrayList;

public class KMAEntity {
    private ArrayList<Float> MAs = new ArrayList();

    public KMAEntity(ArrayList<KLineBean2> krecords, int interval) {
        this(krecords, interval, Float.NaN);
    }

    public KMAEntity(ArrayList<KLineBean2> krecords, int interval, float nanValue) {
        int from = 0;
        int to = interval - 1;

        if (krecords != null && krecords.size() > 0) {
            float sum = 0;
            for (int i = from; i < krecords.size(); i++) {
                // Because from is 0, this reads i >= interval - 1. With interval 5, indices 0..3
                // get nanValue and index 4 averages the closes at 0..4.
                if (i >= from + to) {
                    Integer iFrom = i - to;
                    Integer iTo = i;
                    // Each window is summed from scratch, so the cost grows with interval times
                    // the number of records.
                    sum = getSum(iFrom, iTo, krecords);
                    MAs.add(NumberUtils.divide("" + sum, "" + (interval)).floatValue());

                } else {
                    MAs.add(nanValue);
                }


            }

        }


    }


    private static float getSum(Integer from, Integer to, ArrayList<KLineBean2> krecords) {
        float sum = 0;
        for (int i = from; i <= to; i++) {
            sum += krecords.get(i).close;
        }
        return sum;
    }

    public static float getLastMA(ArrayList<KLineBean2> krecords, int interval) {
        if (krecords != null && krecords.size() > 0) {
            int from = 0;
            int to = krecords.size() - 1;
            float result = Float.NaN;
            // Start of the last interval records: with 10 records and interval 3, from = 7 and the
            // window is 7..9.
            from = to - (interval - 1);
            // With fewer records than interval, the result stays NaN.
            if (krecords.size() >= interval) {
                result = NumberUtils.divide("" + getSum(from, to, krecords), "" + (interval)).floatValue();
            }
            return result;
        }
        return Float.NaN;
    }

    public ArrayList<Float> getMAs() {
        return MAs;
    }
}
