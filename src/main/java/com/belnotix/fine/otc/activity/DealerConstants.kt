/*
 * Declares the single compile-time string constant DEALER_USERID.
 */
package com.belnotix.fine.otc.activity

const val DEALER_USERID = "Dealer_UserId"
