/*
 * Declares the integer constant OTC_REQUEST_CODE, one below OTC_CHANGE_PAYMENT's value.
 */
package com.belnotix.fine.otc.activity

const val OTC_REQUEST_CODE = 9527
