package com.belnotix.fine.otc.fragment

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Same key string that newInstance writes and onCreate reads.
 */
private const val ARG_PARAM2 = "param2"
