/*
 * Hides the soft keyboard for the window of the given context, which must be an Activity, since
 * the cast in closeKeyBoard throws otherwise.
 */
package com.belnotix.fine.new_version.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {
        //关闭键盘事件
        fun closeKeyBoard(context: Context) {
            val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            Log.d("=isActive=","======="+imm.isActive+"===========");
            imm.hideSoftInputFromWindow((context as Activity).window?.decorView?.windowToken, 0)
        }
    }
