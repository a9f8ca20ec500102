/*
 * Declares five string constants and one integer constant, OTC_CHANGE_PAYMENT.
 */
package com.belnotix.fine.otc.activity

const val CHOOSE_PAYMENT = "choose_payment"
const val SYMBOL_OPEN = "symbol_open"
const val CHOOSE_PAYMENT_KEY = "choose_payment_key"
/**
 * Its value is one above OTC_REQUEST_CODE.
 */
const val OTC_CHANGE_PAYMENT = 9528
const val CHOOSE_PAYMENT_LIST = "choose_payment_list"
const val CHOOSE_ITEM = "choose_item"
