package com.belnotix.fine.otc.fragment

/**
 * File-private, so these keys never collide with the same names elsewhere.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ORDER_STATUS = "order_status"
