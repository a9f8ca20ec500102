/*
 * Declares another public "cur_index" key plus file-private order-status and parameter keys.
 */
package com.belnotix.fine.new_version.activity.asset

const val CUR_INDEXS = "cur_index"
private const val ORDER_STATUS = "order_status"
private const val ARG_PARAM1   = "param1"
private const val ARG_PARAM2   = "param2"
