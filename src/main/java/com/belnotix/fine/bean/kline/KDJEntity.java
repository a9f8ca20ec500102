/*
 * Computes the KDJ indicator series for a list of K-line records, giving one K, D and J value per
 * record in record order. The constructor does all the work. For each record it finds the high and
 * low over all records so far when from is 0, or over a window of from records ending at that
 * record otherwise. From that range it derives a raw value from the close, then smooths K and D by
 * thirds, starting from 50. The results are read through getK, getD and getJ.
 */
package com.belnotix.fine.bean.kline;

import java.util.ArrayList;
import java.util.List;

public class KDJEntity {
    /**
     * Filled only by the constructor; left empty when the records are null or empty.
     */
    private ArrayList<Float>
            Ks = new ArrayList(),
            Ds = new ArrayList(),
            Js = new ArrayList();

    public KDJEntity(List<KLineBean2> krecords, int from) {

        // Both start at 50, so the first record is smoothed against a middle value.
        float lastK = 50f;
        float lastD = 50f;

        ArrayList<Float>
                newKs = new ArrayList(),
                newDs = new ArrayList(),
                newJs = new ArrayList();

        if (krecords != null && krecords.size() > 0) {

            // The first record seeds the range, so at i = 0 the range is that record's own high
            // and low.
            KLineBean2 record = krecords.get(0);
            float lastHigh = record.high;
            float lastLow = record.low;

            for (int i = 0; i < krecords.size(); i++) {
                float currentValue2 = 0;

                KLineBean2 bean = krecords.get(i);
                if (i > 0) {
                    if (from == 0) {
                        lastHigh = lastHigh > bean.high ? lastHigh : bean.high;
                        lastLow = lastLow < bean.low ? lastLow : bean.low;
                    } else {
                        // The window ends at i and spans from records: with from = 9 and i = 12 it
                        // covers indices 4..12. Near the start, the helper clamps a negative start
                        // index to 0.
                        Float[] kvalue = getHighAndLowByK(i - from + 1, i, (ArrayList<KLineBean2>) krecords);
                        lastHigh = kvalue[0];
                        lastLow = kvalue[1];

                    }


                }
                // A flat range leaves the raw value at 0 instead of dividing by zero. Example:
                // close 15, low 10 and high 20 give (15-10)/(20-10)*100 = 50.
                if (lastHigh != lastLow) {
                    currentValue2 = (bean.close - lastLow) / (lastHigh - lastLow) * 100;
                }
                // Example: a previous K of 50 and a raw value of 80 give K = 33.33 + 26.67 = 60.
                // With a previous D of 50, D = 33.33 + 20 = 53.33, and J = 180 - 106.67 = 73.33.
                lastK = (2 * lastK) / 3 + currentValue2 / 3;
                lastD = (2 * lastD) / 3 + lastK / 3;
                float lastJ = 3 * lastK - 2 * lastD;
                // J can leave the 0..100 range, so it is clamped at both ends, while K and D are
                // not.
                if (lastJ < 0) {
                    lastJ = 0;
                }
                if (lastJ > 100) {
                    lastJ = 100;
                }

                newKs.add(lastK);
                newDs.add(lastD);
                newJs.add(lastJ);

            }
            for (int i = 0; i < newKs.size(); i++) {
                Ks.add(newKs.get(i));
                Ds.add(newDs.get(i));
                Js.add(newJs.get(i));
            }

        }

    }


    /**
     * Returns {high, low} over indices from..to inclusive, raising a negative from to 0.
     */
    private Float[] getHighAndLowByK(Integer from, Integer to, ArrayList<KLineBean2> records) {
        Float lastHigh = 0f;
        Float lastLow = 0f;
        if (from < 0) {
            from = 0;
        }
        KLineBean2 record = records.get(from);
        lastHigh = record.high;
        lastLow = record.low;

        for (int i = from; i <= to; i++) {
            KLineBean2 bean = records.get(i);
            lastHigh = lastHigh > bean.high ? lastHigh : bean.high;
            lastLow = lastLow < bean.low ? lastLow : bean.low;
        }
        return new Float[]{lastHigh, lastLow};
    }

    public ArrayList<Float> getK() {
        return Ks;
    }

    public ArrayList<Float> getD() {
        return Ds;
    }

    public ArrayList<Float> getJ() {
        return Js;
    }


}
