/*
 * Declares one shared integer code and one shared string key for other code to reuse.
 */
package com.belnotix.fine.otc.activity

const val MYASSETACTIVITY_CODE = 2298

const val MYASSETACTIVITY_COIN = "MYASSETACTIVITY_COIN"
