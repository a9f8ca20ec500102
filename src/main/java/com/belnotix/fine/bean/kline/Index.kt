/*
 * Marker interface with no members; the indicator interfaces extend it.
 */
package com.belnotix.fine.bean.kline

interface Index
