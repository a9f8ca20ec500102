/*
 * Public trade direction values and argument key strings shared in this package.
 */
package com.belnotix.fine.new_version.fragment

const val TRADING_TYPE_BUY = "BUY"
const val TRADING_TYPE_SELL = "SELL"
const val NUMBERCODE = "isBlockTrade"
const val PAYMENT = "payment"
const val PAYCOIN = "payCoin"
