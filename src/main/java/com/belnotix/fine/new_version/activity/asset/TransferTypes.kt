/*
 * Four public string constants, each value a lowercase, transfer_-prefixed form of its name.
 */
package com.belnotix.fine.new_version.activity.asset

const val TRANSFER_OTC: String = "transfer_otc"

const val TRANSFER_BIBI: String = "transfer_bibi"

const val TRANSFER_FINANCE: String = "transfer_finance"

const val TRANSFER_CONTRACT: String = "transfer_contract"
