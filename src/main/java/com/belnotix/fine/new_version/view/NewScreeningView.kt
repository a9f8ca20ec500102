/*
 * An empty LinearLayout subclass that adds no behavior, only a separate type usable from code and
 * XML layouts.
 */
package com.belnotix.fine.new_version.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.jvm.JvmOverloads

class NewScreeningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
