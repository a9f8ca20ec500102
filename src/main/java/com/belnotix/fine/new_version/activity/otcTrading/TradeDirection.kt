/*
 * Top-level lowercase string codes for the buy and sell trade directions.
 */
package com.belnotix.fine.new_version.activity.otcTrading

const val PERSON_BUY = "buy"

const val PERSON_SELL = "sell"
