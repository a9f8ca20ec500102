package com.belnotix.fine.utils

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import com.belnotix.fine.R

object PasswordUtils {
    /** Shows the input in plain text or masked, with the matching eye icon; the cursor stays at the end. */
    @JvmStatic
    fun updatePasswordVisibility(visible: Boolean, icon: ImageView?, input: EditText?) {
        // The icon changes with the state the input now shows.
        icon?.setImageResource(if (visible) R.mipmap.unvisible else R.mipmap.hide)
        input?.transformationMethod =
            if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // Changing the transformation method can move the cursor, so it is put back after the last
        // character.
        input?.setSelection(input.text.length)
    }
}
