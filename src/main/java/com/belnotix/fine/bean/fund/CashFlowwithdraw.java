/*
 * Holds a withdrawal or transfer answer for reading only, built like CashFlowBean but with a
 * single list. There are no setters, a missing field stays null or 0, and the getters hand back
 * the fields themselves rather than copies. A record names its coin by coin, not coinSymbol, so
 * code shared with fund-flow records must read the right getter.
 */
package com.belnotix.fine.bean.fund;

import java.util.List;

/** A page of withdrawal or transfer records and the number of pages. */
public class CashFlowwithdraw {
    /**
     * null when the answer has no list, so check before iterating.
     */
    private List<Finance> list;
    private int pageTotal;

    public List<Finance> getList() {
        return list;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    /**
     * One record: coin, amount, address or the two wallets of a transfer, status and times (epoch
     * milliseconds as text).
     */
    public static class Finance {
        private String id;
        private String symbol;
        /**
         * coin here plays the part coinSymbol plays in CashFlowBean.Finance.
         */
        private String coin;
        private String amount;
        private String addressTo;
        private String txid;
        /**
         * status and inUserId are the only ints; amount stays a string, so parse it before
         * arithmetic.
         */
        private int status;
        private String confirmDesc;
        private String inWalletType;
        private String outWalletType;
        private int inUserId;
        /**
         * There are three creation times (createdAt, createdAtTime, createTime) and two update
         * times; read whichever the answer fills, each null when absent.
         */
        private String createdAt;
        private String createdAtTime;
        private String createTime;
        private String updatedAt;
        private String updateAtTime;

        public String getId() {
            return id;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getCoin() {
            return coin;
        }

        public String getAmount() {
            return amount;
        }

        public String getAddressTo() {
            return addressTo;
        }

        public String getTxid() {
            return txid;
        }

        public int getStatus() {
            return status;
        }

        public String getConfirmDesc() {
            return confirmDesc;
        }

        public String getInWalletType() {
            return inWalletType;
        }

        public String getOutWalletType() {
            return outWalletType;
        }

        public int getInUserId() {
            return inUserId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCreatedAtTime() {
            return createdAtTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUpdateAtTime() {
            return updateAtTime;
        }
    }
}
