/*
 * Public string constants that any file can use as shared keys.
 */
package com.belnotix.fine.otc.fragment

//支付列表
const val PAYMENT: String = "payment"

//支付币种id
const val PAYCOIN = "payCoin"

const val NUMBERCODE = "isBlockTrade"
