/*
 * Public key strings visible across the package, unlike the private param keys.
 */
package com.belnotix.fine.new_version.fragment

const val MARKET_NAME = "market_name"
const val CUR_TYPE = "cur_type"
const val CUR_INDEX = "cur_index"
