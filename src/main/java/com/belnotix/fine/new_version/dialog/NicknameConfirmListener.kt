/*
 * Handles clicks in the nickname dialog. The confirm button reads the text held in the shared Ref,
 * which NicknameWatcherBinder updates as the user types. It then either passes the text to the
 * callback or shows a snackbar. Both paths close the dialog.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener
import kotlin.jvm.internal.Ref

/**
 * 昵称确认按钮的点击监听器
 * 验证昵称有效性后回调
 */
class NicknameConfirmListener(
    private val nickname: Ref.ObjectRef<String>,
    private val context: Context,
    private val callback: DialogHelper.NicknameCallback
) : DialogViewClickListener {
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog) {
        when (view.id) {
            R.id.tv_confirm -> {
                // 验证昵称格式：支持中文、字母、数字、下划线、连字符
                Regex.escape("a-z0-9A-Z_-")
                val b = Regex("[\u4e00-\u9fa5_a-zA-Z0-9-]{4,20}").matches(nickname.element)
                println("此时昵称符合规则$b")
                // 3-20位且符合规则才允许提交
                if (Regex("[\u4e00-\u9fa5_a-zA-Z0-9-]{4,20}").matches(nickname.element) && nickname.element.length >= 3 && nickname.element.length <= 20) {
                    callback.onNicknameConfirmed(nickname.element)
                    dialog.dismiss()
                } else {
                    // 显示错误提示
                    val window = (context as AppCompatActivity).window
                    DisplayUtil.showSnackBar(window.decorView, "不符合昵称规则，请重新输入昵称", false)
                    dialog.dismiss()
                }
            }
            R.id.ll_dialog_dismiss -> {
                // 取消按钮
                dialog.dismiss()
            }
        }
    }
}
