/*
 * Declares two compile-time string constants for the activity package.
 */
package com.belnotix.fine.otc.activity

const val SELECTITEM = "7"
const val OTC_COMPLAIN_ORDER = "otc_complain_order"
