package com.belnotix.fine.manager

/** The log tag of the managers. */
object LogTag {
    /**
     * const, so the tag is inlined where it is used and can appear in annotations.
     */
    const val tag = "fine"
}
