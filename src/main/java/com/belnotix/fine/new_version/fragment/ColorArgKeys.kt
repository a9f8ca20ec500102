/*
 * File-private argument keys; being private, they do not clash with same-named keys elsewhere.
 */
package com.belnotix.fine.new_version.fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
