/*
 * Defines the "transfer", "deposit" and "withdraw" record type strings for the asset package.
 */
package com.belnotix.fine.new_version.activity.asset

const val TRANSFER_RECORD = "transfer"
const val TRANSFER_DEPOSIT_RECORD  = "deposit"
const val TRANSFER_WITHDRAW_RECORD = "withdraw"
