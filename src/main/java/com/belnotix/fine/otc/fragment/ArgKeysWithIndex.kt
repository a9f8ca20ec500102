package com.belnotix.fine.otc.fragment

/**
 * Private top-level constants are visible only in this file, so the repeated names do not clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_INDEX = "param_index"
