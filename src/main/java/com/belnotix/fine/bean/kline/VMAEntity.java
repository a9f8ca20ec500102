/*
 * Builds a simple moving average of trade volume over interval records, with one entry per record.
 * Records before the first full window get a placeholder value, NaN unless one is given. getLastMA
 * returns only the final window's average. Division here is plain float division.
 */
package com.belnotix.fine.bean.kline;

import java.util.ArrayList;

public class VMAEntity {
    private ArrayList<Float> MAs = new ArrayList();

    public VMAEntity(ArrayList<KLineBean2> krecords, int interval) {
        this(krecords, interval, Float.NaN);
    }

    public VMAEntity(ArrayList<KLineBean2> krecords, int interval, float nanValue) {
        int from = 0;
        int to = interval - 1;

        if (krecords != null && krecords.size() > 0) {
            float sum = 0;
            for (int i = from; i < krecords.size(); i++) {
                // Because from is 0, this reads i >= interval - 1. With interval 3, indices 0 and
                // 1 get nanValue and index 2 averages the volumes at 0..2.
                if (i >= from + to) {
                    Integer iFrom = i - to;
                    Integer iTo = i;
                    sum = sum = getSum(iFrom, iTo, krecords);
                    MAs.add(sum / interval);
                } else {
                    MAs.add(nanValue);
                }


            }
        }


    }


    private static float getSum(Integer from, Integer to, ArrayList<KLineBean2> krecords) {
        float sum = 0;
        for (int i = from; i <= to; i++) {
            sum += krecords.get(i).vol;
        }
        return sum;
    }

    public static float getLastMA(ArrayList<KLineBean2> krecords, int interval) {
        if (krecords != null && krecords.size() > 0) {
            int from = 0;
            int to = krecords.size() - 1;
            float result = Float.NaN;
            // With 6 records and interval 4, from = 2, so the last four volumes, 2..5, are
            // averaged.
            from = to - (interval - 1);
            // With fewer records than interval, the result stays NaN.
            if (krecords.size() >= interval) {
                result = getSum(from, to, krecords) / interval;
            }
            return result;
        }
        return Float.NaN;
    }

    public ArrayList<Float> getMAs() {
        return MAs;
    }
}
