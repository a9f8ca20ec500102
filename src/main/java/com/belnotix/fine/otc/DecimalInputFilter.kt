package com.belnotix.fine.otc

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps an amount input to at most [scale] decimals: an edit that would leave more, a second point, or a point
 * where the scale is 0, is refused and the text stays as it was.
 */
class DecimalInputFilter(private val scale: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The text as it would read after the edit.
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        val point = result.indexOf('.')
        if (point < 0) return null
        val refused = scale <= 0 || result.indexOf('.', point + 1) >= 0 || result.length - point - 1 > scale
        // Returning the replaced part of dest keeps the old text. Returning null accepts the edit.
        // With scale 2, typing "4" after "1.23" is refused.
        return if (refused) dest.subSequence(dstart, dend) else null
    }
}
