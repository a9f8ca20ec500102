package com.belnotix.fine.wedegit

import android.content.Context

/** Hints and short labels in the app's thin bold style (ThinBoldSpan). */
object HintFormatter {
    /**
     * This only hands context and text, nulls included, to ThinBoldSpan.formatText.
     */
    @JvmStatic
    fun format(context: Context?, text: String?): CharSequence = ThinBoldSpan.formatText(context, text)
}
