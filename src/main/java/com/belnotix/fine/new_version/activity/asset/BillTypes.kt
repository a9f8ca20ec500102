/*
 * Public string constants, each with a value that spells its own name, usable from any importing
 * file.
 */
package com.belnotix.fine.new_version.activity.asset

const val CAPITAL_FEE = "CAPITAL_FEE"

const val TRANSFER = "TRANSFER"

const val CONTRACT_FEE = "CONTRACT_FEE"

const val CLOSING_INCOME = "CLOSING_INCOME"

const val BLAST_POSITION = "BLAST_POSITION"
