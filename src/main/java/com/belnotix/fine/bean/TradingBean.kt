package com.belnotix.fine.bean

/**
 * An event for the funds screen (NewVersionFundsActivity): the position it is told, 1001 and 1002 closing it.
 */
class TradingBean {
    /**
     * 0 by default, which does not close the screen.
     */
    var position: Int = 0
}
