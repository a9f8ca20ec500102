/*
 * File-private argument keys, so identical names in other files never clash.
 */
package com.belnotix.fine.new_version.fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
