package com.belnotix.fine.bean.kline;

import java.util.ArrayList;
import java.util.List;

/** The K-line records a chart shows, oldest first: an entry's x is its record's index. */
public class KLineDataPares {
    private List<KLineBean2> kLineDatas = new ArrayList<>();

    public List<KLineBean2> getkLineDatas() {
        return kLineDatas;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setkLineDatas(List<KLineBean2> kLineDatas) {
        this.kLineDatas = kLineDatas;
    }
}
