/*
 * Read-only holder of transfer records: the outer class wraps the list, and each nested record
 * exposes its ids, receiver nickname, amount text and timestamp through getters only.
 */
package com.belnotix.fine.bean.fund;

import java.util.List;

/** The inner transfers between users. */
public class TransferRecordBean {
    /**
     * No initializer, so this list stays null until assigned, and getList can return null.
     */
    private List<data> list;

    public List<data> getList() {
        return list;
    }

    /** One transfer: sender, receiver, amount and time (epoch milliseconds). */
    public static class data {
        private int fromUid;
        private int toUid;
        private String toUserNickname;
        private String amount;
        private long ctime;

        public int getFromUid() {
            return fromUid;
        }

        public int getToUid() {
            return toUid;
        }

        public String getToUserNickname() {
            return toUserNickname;
        }

        public String getAmount() {
            return amount;
        }

        public long getCtime() {
            return ctime;
        }
    }
}
