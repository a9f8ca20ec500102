/*
 * Read-only holder for the user's contract positions: the outer class wraps a list of nested
 * Position records, each exposing its fields through getters with no setters. The numeric fields
 * use boxed types (Long, Integer, Double), so a value that was never set reads as null rather than
 * zero. Prices and amounts are kept as text.
 */
package com.belnotix.fine.bean.treaty;

import java.util.List;

/**
 * The user's contract positions.
 */
public class UserPositionBean {
    /**
     * No initializer, so this stays null until assigned, and getPositions can return null.
     */
    private List<Position> positions;

    public List<Position> getPositions() {
        return positions;
    }

    /**
     * One open position: its id, contract and side, volume (contracts) and leverage, prices, margin,
     * profit and loss, the margin still free for it, its coins and the precisions its figures show with.
     */
    public static class Position {
        /**
         * Boxed, so an absent id stays null; unboxing a null result from getId or getVolume into a
         * primitive throws a NullPointerException.
         */
        private Long id;
        private Integer contractId;
        private String side;
        private Integer volume;
        private Integer leverageLevel;
        private String avgPrice;
        private String indexPrice;
        private String liquidationPrice;
        private String priceValue;
        private String holdAmount;
        /**
         * The only money figure held as a Double; every other price and amount in this class is a
         * String.
         */
        private Double canUseMargin;
        private String unrealisedAmountIndex;
        private String unrealisedRateIndex;
        private String realisedAmountHistory;
        private String baseSymbol;
        private String quoteSymbol;
        /**
         * The precisions are boxed Integers, so a null value has to be handled before it is used
         * as a digit count.
         */
        private Integer pricePrecision;
        private Integer valuePrecision;

        public Long getId() {
            return id;
        }

        public Integer getContractId() {
            return contractId;
        }

        public String getSide() {
            return side;
        }

        public Integer getVolume() {
            return volume;
        }

        public Integer getLeverageLevel() {
            return leverageLevel;
        }

        public String getAvgPrice() {
            return avgPrice;
        }

        public String getIndexPrice() {
            return indexPrice;
        }

        public String getLiquidationPrice() {
            return liquidationPrice;
        }

        public String getPriceValue() {
            return priceValue;
        }

        public String getHoldAmount() {
            return holdAmount;
        }

        public Double getCanUseMargin() {
            return canUseMargin;
        }

        public String getUnrealisedAmountIndex() {
            return unrealisedAmountIndex;
        }

        public String getUnrealisedRateIndex() {
            return unrealisedRateIndex;
        }

        public String getRealisedAmountHistory() {
            return realisedAmountHistory;
        }

        public String getBaseSymbol() {
            return baseSymbol;
        }

        public String getQuoteSymbol() {
            return quoteSymbol;
        }

        public Integer getPricePrecision() {
            return pricePrecision;
        }

        public Integer getValuePrecision() {
            return valuePrecision;
        }
    }
}
