/*
 * Receives a show or hide flag, which RechargeActivity forwards to its title bar.
 */
package com.belnotix.fine.new_version.activity

interface TitleShowListener {
    fun topAndBottom(status: Boolean)
}
