// Stand-in for Anko (org.jetbrains.anko, not served): the called helpers only.
package org.jetbrains.anko

import android.view.ViewGroup
import android.widget.TextView

/** Sets all four margins. */
var ViewGroup.MarginLayoutParams.margin: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setMargins(value, value, value, value)

var TextView.singleLine: Boolean
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setSingleLine(value)
