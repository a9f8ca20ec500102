/*
 * Declares two file-private string keys; being private, nothing outside this file can use them.
 */
package com.belnotix.fine.ui.fragment

private const val CUR_MARKET = "cur_market_name"
private const val CUR_COIN = "cur_coin"
