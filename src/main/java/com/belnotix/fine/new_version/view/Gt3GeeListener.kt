package com.belnotix.fine.new_version.view

/**
 * Receives a passed Geetest slider challenge (ClipboardUtils.startGee): challenge, validate and seccode, in that
 * order, for the request that the challenge guards.
 */
interface Gt3GeeListener {
    /**
     * Read result by position; nothing but the order names the three values.
     */
    fun onSuccess(result: ArrayList<String>)
}
