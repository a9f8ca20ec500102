/*
 * Declares two file-private string constants that no other file can reference.
 */
package com.belnotix.fine.new_version.activity.asset

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
