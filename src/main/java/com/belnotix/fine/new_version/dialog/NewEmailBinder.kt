/*
 * Sets up a verification dialog so that only the phone row is shown, filled with the given
 * account, and passes the entered code to a callback. bindView hides the other rows and configures
 * the ComVerifyView in the phone row with otype, account and country. It then attaches a listener
 * to the confirm button. On click, the code is written into codeRef and emailCallback.onSubmit
 * receives the contents of accountRef, codeRef and extraRef. The Ref boxes are mutable holders
 * shared with the caller, so a value written here stays readable through the same box after the
 * click.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.utils.ToastUtils
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

/**
 * accountRef and extraRef are read only when the button is clicked, not at construction, so a
 * caller that changes them before the click has those newer values submitted.
 */
class NewEmailBinder (
    private val userInfo: Ref.ObjectRef<UserInfoData>,
    private val account: String,
    private val context: Context,
    private val otype: Int,
    private val country: String,
    private val codeRef: Ref.ObjectRef<String>,
    private val emailCallback: DialogHelper.EmailSubmitCallback,
    private val accountRef: Ref.ObjectRef<String>,
    private val extraRef: Ref.ObjectRef<String>
) : DialogBindListener {
    override fun bindView(holder: BindViewHolder?) {
        holder?.setVisibility(2131362097, false)
        holder?.setVisibility(R.id.rl_new_email_layout, false)
        holder?.setVisibility(2131364061, false)
        holder?.setText(R.id.tv_mail_title, userInfo.element.getMobileNumber())
        holder?.setText(R.id.tv_phone_title, account)

        holder?.setText(R.id.tv_google_title, context.getString(R.string.personal_text_googleCode))
        holder?.setVisibility(R.id.rl_google_layout, false)
        holder?.setVisibility(R.id.rl_mail_layout, false)
        holder?.setVisibility(R.id.rl_new_email_layout, false)

        // The phone row is the only row this binder makes visible, and its code view is the one
        // read in onClick.
        holder?.setVisibility(R.id.rl_phone_layout, true)

        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setOtypeForEmail(otype)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setAccount(account)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setCountry(country)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setValidation(true)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setup(-1, true, account)

        // The button is enabled from the start, so the empty-code check in onClick is what stops
        // an incomplete submit.
        holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setEnable(true)

        holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setListener(object : CommonlyUsedButton.ButtonListener{
            override fun onClick() {
                val code = holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.getCode()
                // An empty code shows a toast and the submit does not go ahead.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入邮箱验证码")
                    return
                } else {
                    // getCode() is read a second time here, and a null result is stored as an
                    // empty string rather than null.
                    codeRef.element = holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.getCode() ?: ""
                }

                // This binder never writes accountRef or extraRef; they are forwarded exactly as
                // the caller left them.
                emailCallback.onSubmit(accountRef.element, codeRef.element, extraRef.element)
            }
        })
    }
}
