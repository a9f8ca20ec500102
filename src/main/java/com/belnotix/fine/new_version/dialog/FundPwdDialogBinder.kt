/*
 * Wires the fund-password input dialog so the confirm button is enabled only while the input holds
 * text. Each text change writes the current text into the ref shared with the caller. The confirm
 * click reads that ref and hands it to the password listener, so the caller can also read the last
 * typed password through the same ref.
 */
package com.belnotix.fine.new_version.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.CustomizeEditText
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

/**
 * idField is the holder shared with the caller; its element keeps whatever the caller set until
 * the first text change overwrites it.
 */
class FundPwdDialogBinder(
    idField: Ref.ObjectRef<Any?>,
    listener: DialogHelper.OnPasswordListener
) : DialogBindListener {

    // 私有成员变量
    private val ref = idField
    private val listener = listener

    override fun bindView(viewHolder: BindViewHolder?) {
        // 设置资金密码输入框的可见性
        viewHolder?.setVisibility(R.id.ed_pwd, true)

        // 获取输入框、错误提示和确认按钮
        val pwdEditText = viewHolder?.getView(R.id.ed_pwd) as CustomizeEditText?
        val errorViewRef = Ref.ObjectRef<View?>()
        errorViewRef.element = viewHolder?.getView(R.id.tv_fund_pwd_error)
        val confirmBtn = viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?
        // 设置输入框可聚焦
        pwdEditText?.setFocusable(true)
        pwdEditText?.setFocusableInTouchMode(true)

        // The button stays disabled until the first non-empty text, so an untouched input cannot
        // be confirmed.
        confirmBtn?.setEnable(false)
        // 设置输入框焦点变化监听
        pwdEditText?.onFocusChangeListener = FocusBackgroundListener(errorViewRef)
        // 添加输入框文本变化监听
        pwdEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 获取输入的密码
                val pwd = s.toString()
                // The text is stored on every change; for example, deleting the last character
                // stores an empty string and disables the button again.
                ref.element = pwd
                if (TextUtils.isEmpty(ref.element as String?)) {
                    confirmBtn?.setEnable(false)
                } else {
                    confirmBtn?.setEnable(true)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // 设置确认按钮点击监听
        val confirmButton = viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?
        confirmButton?.setListener(object : CommonlyUsedButton.ButtonListener {
            // Reads the shared ref at click time, so it sends whatever text was last typed into
            // the input.
            override fun onClick() {
                // 调用密码监听器的onPassword方法
                listener.onPassword(ref.element as String)
            }

        })
    }
}
