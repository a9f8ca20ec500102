/*
 * Sets up a verification dialog whose Google, phone and mail rows are shown or hidden according to
 * the user's settings and the mail mode, then collects the entered codes on confirm. bindView
 * fills the row titles and decides which rows are visible. It also configures the phone and mail
 * ComVerifyViews and installs the confirm listener. The listener re-checks the same conditions,
 * writes each code into its Ref box and calls callback.onSubmit with the phone, mail and Google
 * codes in that order. Each box is written only after a non-empty code has been read for it.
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
 * mailMode 0 is the only value that can show the mail row; any other value hides that row and
 * skips reading its code.
 */
class VerifyBinder(
    private val userInfo: Ref.ObjectRef<UserInfoData>,
    private val context: Context,
    private val otype: Int,
    private val mailMode: Int,
    private val googleCodeRef: Ref.ObjectRef<String>,
    private val phoneCodeRef: Ref.ObjectRef<String>,
    private val mailCodeRef: Ref.ObjectRef<String>,
    private val callback: DialogHelper.CodeSubmitCallback
) : DialogBindListener {
    override fun bindView(holder: BindViewHolder?) {
        holder?.setVisibility(2131362097, false)

        holder?.setVisibility(2131364061, false)
        holder?.setText(R.id.tv_mail_title, userInfo.element.getEmail())
        holder?.setText(R.id.tv_phone_title, userInfo.element.getMobileNumber())
        holder?.setText(R.id.tv_google_title, context.getString(R.string.personal_text_googleCode))

        // The Google row is shown only when getGoogleStatus() returns exactly 1; 0 or any other
        // value hides it.
        if (userInfo.element.getGoogleStatus() == 1) {
            holder?.setVisibility(R.id.rl_google_layout, true)
        } else {
            holder?.setVisibility(R.id.rl_google_layout, false)
        }

        if (userInfo.element.isOpenMobileCheck() == 1) {//关闭手机验证时隐藏手机验证
            holder?.setVisibility(R.id.rl_phone_layout, true)
            val cv = holder?.getView<ComVerifyView>(R.id.cv_content_phone)
            // Both lookups use the same view id, so otype and setup(1) configure one single phone
            // widget.
            cv?.setOtypeForPhone(otype)
            val cv2 = holder?.getView<ComVerifyView>(R.id.cv_content_phone)
            cv2?.setup(1)
        } else {
            holder?.setVisibility(R.id.rl_phone_layout, false)
        }

        // The mail row needs both conditions to hold. For example, mailMode 0 with an empty email
        // hides it, and so does mailMode 1 with any email.
        if (mailMode == 0) {
            if (!TextUtils.isEmpty(userInfo.element.getEmail())) {
                holder?.setVisibility(R.id.rl_mail_layout, true)
                val cv = holder?.getView<ComVerifyView>(R.id.cv_content_mail)
                cv?.setOtypeForEmail(otype)
                val cv2= holder?.getView<ComVerifyView>(R.id.cv_content_mail)
                cv2?.setup(-1)
            } else {
                holder?.setVisibility(R.id.rl_mail_layout, false)
            }
        } else {
            holder?.setVisibility(R.id.rl_mail_layout, false)
        }

        // The button is enabled regardless of which rows are shown, and the checks inside onClick
        // decide whether the submit goes ahead.
        holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setEnable(true)

        holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setListener(object : CommonlyUsedButton.ButtonListener{
            override fun onClick() {
                // Each row is read only under the same condition that showed it. An empty Google
                // or phone code shows a toast and stops the submit below.
                if (userInfo.element.getGoogleStatus() == 1) {
                    val googleCV = holder?.getView<ComVerifyView>(R.id.cv_content_google)
                    val googleCode = googleCV?.getCode()
                    if (TextUtils.isEmpty(googleCode)) {
                        ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                        return
                    } else {
                        googleCodeRef.element = holder?.getView<ComVerifyView>(R.id.cv_content_google)?.getCode() ?: ""
                    }
                }

                // The Google check runs before this one, so when both codes are empty only the
                // Google toast appears and the phone code is never read.
                if (userInfo.element.isOpenMobileCheck() == 1) {
                    val phoneCV = holder?.getView<ComVerifyView>(R.id.cv_content_phone)
                    val phoneCode = phoneCV?.getCode()
                    if (TextUtils.isEmpty(phoneCode)) {
                        ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                        return
                    } else {
                        phoneCodeRef.element = holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.getCode() ?: ""
                    }
                }

                // Unlike the Google and phone rows, this row has no toast or early return.
                if (mailMode == 0 && !TextUtils.isEmpty(userInfo.element.getEmail())) {
                    val mailCV = holder?.getView<ComVerifyView>(R.id.cv_content_mail)
                    val mailCode = mailCV?.getCode()
                    // When the mail code is empty, mailCodeRef is left untouched rather than
                    // cleared.
                    if (!TextUtils.isEmpty(mailCode)) {
                        mailCodeRef.element = holder?.getView<ComVerifyView>(R.id.cv_content_mail)?.getCode() ?: ""
                    }
                }

                // Reached only when the shown Google and phone codes were entered; the mail value
                // can still be empty or earlier when its code was missing.
                callback.onSubmit(phoneCodeRef.element, mailCodeRef.element, googleCodeRef.element)
            }
        })
    }
}
