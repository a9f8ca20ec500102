/*
 * Declares three file-private string keys, including one for an index.
 */
package com.belnotix.fine.otc.fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_INDEX = "param_index"
