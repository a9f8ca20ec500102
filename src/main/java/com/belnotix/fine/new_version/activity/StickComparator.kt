package com.belnotix.fine.new_version.activity

import com.belnotix.fine.bean.BaseStickyBean

/**
 * Orders list items by their sticky letter, so the items under one letter stand together.
 */
class StickComparator : Comparator<BaseStickyBean> {
    /**
     * Items with the same sticky letter compare equal, so their order among themselves is left to
     * the sort.
     */
    override fun compare(o1: BaseStickyBean, o2: BaseStickyBean): Int = o1.getStickItem().compareTo(o2.getStickItem())
}
