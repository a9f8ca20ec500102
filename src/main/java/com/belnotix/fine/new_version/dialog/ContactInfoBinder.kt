/*
 * Fills a contact dialog with a number and an email, hiding each row whose text is empty.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.utils.ClipboardUtils
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

class ContactInfoBinder(
    private val numberText: String,
    private val emailText: String,
    private val context: Context,
    private val onNumberClick: DialogHelper.ActionCallback?
) :
    DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {
        if (numberText.isEmpty()) {
            viewHolder?.setVisibility(R.id.tv_number_layout, false)
        }
        if (emailText.isEmpty()) {
            viewHolder?.setVisibility(R.id.tv_email_layout, false)
        }
        viewHolder?.setText(R.id.tv_number_content, numberText)

        viewHolder?.setText(R.id.tv_email_content, emailText)
        // The number text is still set even when its row is hidden. Tapping it copies the number
        // to the clipboard and then runs the callback, which may be null and is then skipped.
        viewHolder?.getView<TextView>(R.id.tv_number_content)?.setOnClickListener {
            ClipboardUtils.copyText(numberText)
            onNumberClick?.onAction()
        }
    }
}
