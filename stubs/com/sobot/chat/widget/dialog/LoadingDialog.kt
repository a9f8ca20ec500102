// Stand-in for the Sobot SDK's LoadingDialog (com.sobot.chat, not served): the called members only.
package com.sobot.chat.widget.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.belnotix.fine.R

/** A spinner with a line of text (the given tip, or "Loading…"); only the caller dismisses it. */
class LoadingDialog private constructor(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {
    init {
        setContentView(R.layout.ly_progress_dialog)
        setCancelable(false)
    }

    fun update(context: Context, dialog: LoadingDialog, tip: String?) {
        val text = dialog.findViewById<TextView>(R.id.loading_text)
        text.text = if (TextUtils.isEmpty(tip)) context.getString(R.string.loading) else tip
    }

    companion object {
        @JvmStatic
        fun create(context: Context): LoadingDialog = create(context, "")

        @JvmStatic
        fun create(context: Context, tip: String?): LoadingDialog =
            LoadingDialog(context).apply { update(context, this, tip) }
    }
}
