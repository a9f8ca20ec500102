package com.belnotix.fine.bean.treaty;

/**
 * The user's contract positions.
 */
public class UserPositionBean {

    /** One open position: its volume (contracts), the margin still free for it and its quote coin. */
    public static class Position {
        private Integer volume;
        private Double canUseMargin;
        private String quoteSymbol;

        public Integer getVolume() {
            return volume;
        }

        public Double getCanUseMargin() {
            return canUseMargin;
        }

        public String getQuoteSymbol() {
            return quoteSymbol;
        }
    }
}
