/*
 * Holds a fund-flow answer for reading only: there are no setters, so callers read just what the
 * parsed answer put in. A field the data lacks stays null, or 0 for the ints. Records can sit in
 * either of two lists of the same type, and each getter returns the field itself, not a copy, so
 * changes to a returned list show in the bean.
 */
package com.belnotix.fine.bean.fund;

import java.util.List;

/** A page of fund-flow records (deposits and the other transfers) and the number of pages. */
public class CashFlowBean {
    /**
     * financeList and list both hold Finance, and either may be null, so callers check which one
     * the answer filled before iterating.
     */
    private List<Finance> financeList;
    private List<Finance> list;
    /**
     * 0 when the answer carries no count.
     */
    private int pageTotal;

    public List<Finance> getFinanceList() {
        return financeList;
    }

    public List<Finance> getList() {
        return list;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    /**
     * One record: coin, amount, addresses, chain transaction, review status and times (epoch milliseconds
     * as text).
     */
    public static class Finance {
        /**
         * Every field is a string except status and transactionType, so amounts keep the
         * exchange's exact text and must be parsed before any arithmetic.
         */
        private String id;
        private String symbol;
        private String coinSymbol;
        private String amount;
        private String addressTo;
        private String txid;
        private int status;
        private String statusText;
        private String confirmDesc;
        private int transactionType;
        /**
         * Creation and update times each come under two names (createdAt/createTime,
         * updatedAt/updateAtTime); read whichever the answer fills, the other being null.
         */
        private String createdAt;
        private String createTime;
        private String updatedAt;
        private String updateAtTime;

        public String getId() {
            return id;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getCoinSymbol() {
            return coinSymbol;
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

        public String getStatusText() {
            return statusText;
        }

        public String getConfirmDesc() {
            return confirmDesc;
        }

        public int getTransactionType() {
            return transactionType;
        }

        public String getCreatedAt() {
            return createdAt;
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
