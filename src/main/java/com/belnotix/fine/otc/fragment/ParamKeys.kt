/*
 * Declares two private top-level string keys, reachable only within this file.
 */
package com.belnotix.fine.otc.fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
