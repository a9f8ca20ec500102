/*
 * Declares five compile-time string constants.
 */
package com.belnotix.fine.otc.activity

const val TRANSFER = "otc_transfer_otc"
/**
 * This value and EXCHANGENORMAL's lack the otc_transfer_ prefix.
 */
const val TOTALBALANCE = "totalBalance"
const val ISTRANSFERFORBIBAO = "otc_transfer_is_bibao"
const val ISTRANSFER = "otc_transfer_is_otc"
const val EXCHANGENORMAL = "exchangeNormal"
