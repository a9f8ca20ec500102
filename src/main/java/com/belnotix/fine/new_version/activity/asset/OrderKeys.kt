/*
 * Three file-private keys plus one public key, CUR_INDEXSN, sharing CUR_INDEX's value.
 */
package com.belnotix.fine.new_version.activity.asset

private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM1 = "param1"
private const val ORDER_STATUS: String = "order_status"
const val CUR_INDEXSN: String = "cur_index"
