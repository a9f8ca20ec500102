/*
 * Declares the shared "cur_index" key string for the asset package.
 */
package com.belnotix.fine.new_version.activity.asset

const val CUR_INDEX = "cur_index"
