/*
 * Declares two top-level string constants, so every caller uses the same spelling for each key.
 */
package com.belnotix.fine.otc.activity

const val OTC_ORDER = "otc_complain_order"

const val OTC_Trading_STATUS = "otc_trading_status"
