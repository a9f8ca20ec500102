/*
 * Declares two file-private string keys; private top-level names never clash across files.
 */
package com.belnotix.fine.otc.fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
