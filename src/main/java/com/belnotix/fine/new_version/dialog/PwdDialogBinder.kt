/*
 * Binds the shared verification dialog layout for password-only entry. bindView sets the title and
 * hint and hides the other sections. The confirm button checks the field, writes the text into the
 * shared ObjectRef and then calls onConfirm.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.utils.ToastUtils
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

/**
 * Shows only the password part of the verification dialog and hands the entered password to the listener.
 */
internal class PwdDialogBinder(private val title: String, private val hint: String, private val context: Context, private val pwdRef: Ref.ObjectRef<String>, private val listener: DialogHelper.OnPasswordConfirmListener) : DialogBindListener {

    /**
     * Every call goes through the nullable holder, so a null holder leaves the dialog unbound and
     * sets no click handler.
     */
    override fun bindView(holder: BindViewHolder?) {
        holder?.setText(R.id.tv_title, title)
        // The layout also carries Google and mail sections and a forgot-password link; only
        // rl_pwd_layout stays visible.
        holder?.setVisibility(R.id.tv_pwd_title, false)
        holder?.setVisibility(R.id.rl_pwd_layout, true)
        holder?.setVisibility(R.id.rl_google_layout, false)
        holder?.setVisibility(R.id.tv_tips_google, false)
        holder?.setVisibility(R.id.rl_mail_layout, false)
        holder?.setVisibility(R.id.tv_tips_mail, false)
        holder?.setVisibility(R.id.tv_forget_pwd, false)
        holder?.getView<PwdSettingView>(R.id.et_pwd_hint)?.setHintEditText(hint)
        holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setEnable(true)
        holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // The view is read again at click time to get the current text; empty or null text
                // shows a toast and returns without touching pwdRef or the listener.
                if (TextUtils.isEmpty(holder?.getView<PwdSettingView>(R.id.et_pwd_hint)?.getText())) {
                    ToastUtils.show(context.getString(R.string.register_tip_inputPassword))
                    return
                }
                // pwdRef is written before onConfirm, so a caller holding the same ref already
                // sees the password while the listener runs.
                pwdRef.element = holder?.getView<PwdSettingView>(R.id.et_pwd_hint)?.getText().orEmpty()
                listener.onConfirm(pwdRef.element)
            }
        })


    }
}
