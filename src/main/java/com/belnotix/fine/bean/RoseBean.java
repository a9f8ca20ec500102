package com.belnotix.fine.bean;

/** A coin's price and its change over the last hour (percent). */
public class RoseBean {
    private String price;
    /**
     * Text as sent, e.g. "1.5" for 1.5 percent; parse before comparing.
     */
    private String changOneHour;

    public String getPrice() {
        return price;
    }

    public String getChangOneHour() {
        return changOneHour;
    }
}
