/*
 * Holds one public key whose text equals CUR_INDEXSN in the parent package.
 */
package com.belnotix.fine.new_version.activity.asset.New

const val CUR_INDEX = "cur_index"
