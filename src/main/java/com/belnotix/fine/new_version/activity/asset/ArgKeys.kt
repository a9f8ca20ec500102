/*
 * Declares three string constants, private to this file, holding key text.
 */
package com.belnotix.fine.new_version.activity.asset

private const val ARG_INDEX: String = "param_index"
private const val ARG_PARAM2 = "param2"

private const val ARG_PARAM1: String = "param1"
