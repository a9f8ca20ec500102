/*
 * Declares private string constants holding key names; because they are private at top level, only
 * this file can see them.
 */
package com.belnotix.fine.otc.fragment

private const val ARG_PARAM1 = "param1"

private const val ARG_ISTRANSFER_BIBAO = "ISTRANSFERFORBIBAO"

private const val ARG_ISTRANSFER = "ISTRANSFER"



private const val ARG_EXCHANGENORMAL = "ARG_EXCHANGENORMAL"

private const val ARG_PARAM2 = "param2"

private const val ARG_TOTALBALANCE ="ARG_TOTALBALANCE"
