/*
 * Fills a text dialog with a title, a message and one or two buttons, treating a blank button
 * label as a request for the default resource string.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.text.TextUtils
import com.belnotix.fine.R
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

/**
 * An empty confirmText or cancelText means the default label is used; for example, cancelText ""
 * leaves common_text_btnCancel on the cancel button.
 */
class ContentBinder(
    private val title: String,
    private val hideCancel: Boolean,
    private val confirmText: String,
    private val context: Context,
    private val cancelText: String,
    private val content: String
) : DialogBindListener {
    /**
     * Every view call goes through the nullable holder, so a null holder turns the whole bind into
     * a no-op. The cancel label is first set to the default and then replaced if cancelText is
     * non-empty. The confirm label uses the same fallback in both branches, and the message is set
     * last even when it is empty.
     */
    override fun bindView(viewHolder: BindViewHolder?) {
        // 判断标题内容是否为空
        val isEmpty = TextUtils.isEmpty(title)
        // 如果不为空，则设置标题内容并显示
        if (!isEmpty) {
            // With an empty title nothing is touched here, so the title view keeps whatever
            // visibility the layout gives it.
            viewHolder?.setVisibility(R.id.tv_content_title, true)
            viewHolder?.setText(R.id.tv_content_title, title)
        }
        // 判断是否隐藏取消按钮
        if (hideCancel) {
            // 隐藏取消按钮
            viewHolder?.setVisibility(R.id.tv_cancel, false)
            // 判断确认按钮内容是否为空
            if (!TextUtils.isEmpty(confirmText)) {
                // 设置确认按钮内容
                viewHolder?.setText(R.id.tv_confirm_btn, confirmText)
            } else {
                // 设置确认按钮内容为默认内容
                viewHolder?.setText(
                    R.id.tv_confirm_btn,
                    context.getString(R.string.common_text_btnConfirm)
                )
            }
        } else {

            // 设置取消按钮内容为默认内容
            viewHolder?.setText(R.id.tv_cancel, context.getString(R.string.common_text_btnCancel))
            // 判断取消按钮内容是否为空
            if (cancelText.isNotEmpty()) {
                // 设置取消按钮内容
                viewHolder?.setText(R.id.tv_cancel, cancelText)
            }
            // 判断确认按钮内容是否为空
            if (!TextUtils.isEmpty(confirmText)) {
                // 设置确认按钮内容
                viewHolder?.setText(R.id.tv_confirm_btn, confirmText)
            } else {
                // 设置确认按钮内容为默认内容
                viewHolder?.setText(
                    R.id.tv_confirm_btn,
                    context.getString(R.string.common_text_btnConfirm)
                )
            }
        }
        // 设置内容文本
        viewHolder?.setText(R.id.tv_content, content)
    }
}
