/*
 * Bundle argument keys shared by the market fragments.
 */
package com.belnotix.fine.ui.fragment

const val MARKET_NAME = "market_name"
const val CUR_TYPE = "cur_type"
const val CUR_INDEX = "cur_index"
