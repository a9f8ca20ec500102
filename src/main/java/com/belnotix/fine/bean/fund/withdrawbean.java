package com.belnotix.fine.bean.fund;

import java.util.List;

/** A page of withdrawal records and the number of pages. */
public class withdrawbean {
    /**
     * Not set in this class, so null unless filled from outside; it may also be empty.
     */
    private List<Finance> list;
    private int pageTotal;

    public List<Finance> getList() {
        return list;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    /** One withdrawal: its amount and time (epoch milliseconds as text). */
    public static class Finance {
        private String amount;
        /**
         * The time is text and must be parsed before it is formatted.
         */
        private String createTime;

        public String getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
