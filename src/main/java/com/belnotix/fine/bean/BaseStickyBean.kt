/*
 * Declares one method through which a bean returns its sticky-item string.
 */
package com.belnotix.fine.bean

interface BaseStickyBean {
    fun getStickItem(): String
}
