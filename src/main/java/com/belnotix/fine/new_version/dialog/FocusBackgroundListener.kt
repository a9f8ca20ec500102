/*
 * Colors the view held in the shared reference, not the view whose focus changed: main blue on
 * focus, edit-line color otherwise; an empty reference is skipped.
 */
package com.belnotix.fine.new_version.dialog

import android.view.View
import com.belnotix.fine.R
import kotlin.jvm.internal.Ref

class FocusBackgroundListener(private val ref:Ref.ObjectRef<View?>):View.OnFocusChangeListener{
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        ref.element?.setBackgroundResource(if(hasFocus) R.color.main_blue else R.color.new_edit_line_color)
    }
}
