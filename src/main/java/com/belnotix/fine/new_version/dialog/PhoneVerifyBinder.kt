/*
 * Fills a verification dialog for the given account and country. It hides the password and
 * OTP-text rows, shows the mail and phone rows, and shows the Google row only when userInfo's
 * googleStatus is 1. The phone ComVerifyView gets otype as both its phone otype and its vercode
 * type, plus account and country, before setup(1, true, account). On confirm, the Google code is
 * required only when googleStatus is 1, while the phone code is always required. Each filled code
 * is written to its shared ref, and the callback receives the phone, extra and Google codes.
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
 * The phone title and phone input use account rather than userInfo's mobile number; userInfo is
 * consulted only for googleStatus. extraCodeRef is read but never written here.
 */
class PhoneVerifyBinder(
    private val account: String,
    private val context: Context,
    private val userInfo: Ref.ObjectRef<UserInfoData>,
    private val otype: Int,
    private val country: String,
    private val googleCodeRef: Ref.ObjectRef<String>,
    private val phoneCodeRef: Ref.ObjectRef<String>,
    private val callback: DialogHelper.CodeSubmitCallback,
    private val extraCodeRef: Ref.ObjectRef<String>
) : DialogBindListener {
    /**
     * With a null viewHolder every call is skipped, so nothing is shown and no confirm listener is
     * attached.
     */
    override fun bindView(viewHolder: BindViewHolder?) {
        viewHolder?.setVisibility(R.id.rl_password_layout, false)
        viewHolder?.setVisibility(R.id.tv_otpVerifyText, false)
        viewHolder?.setText(R.id.tv_phone_title, account)
        viewHolder?.setText(R.id.tv_google_title, context.getString(R.string.personal_text_googleCode))

        if (userInfo.element.googleStatus == 1) {
            // 1 已绑定
            viewHolder?.setVisibility(R.id.rl_google_layout, true)
        } else {
            // 未绑定
            viewHolder?.setVisibility(R.id.rl_google_layout, false)
        }
        // The mail row is shown here, whereas MailVerifyBinder hides it.
        viewHolder?.setVisibility(R.id.rl_mail_layout, true)
        viewHolder?.setVisibility(R.id.rl_phone_layout, true)
        (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setOtypeForPhone(otype)
        (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setAccount(account)
        (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setCountry(country)
        (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setVercodetype(otype)
        (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setup(1,true,account)
        (viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?)?.setEnable(true)
        (viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?)
            ?.setListener(object : CommonlyUsedButton.ButtonListener {
                override fun onClick() {
                    //谷歌认证
                    if (userInfo.element.googleStatus == 1) {
                        // The Google check runs first, so an empty Google code shows the toast and
                        // returns before the phone code is read.
                        if (TextUtils.isEmpty((viewHolder?.getView(R.id.cv_content_google) as ComVerifyView?)?.code)) {
                            ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                            return
                        } else {
                            // The elvis fallback keeps the ref non-null if this second read
                            // returns null.
                            googleCodeRef.element =
                                (viewHolder?.getView(R.id.cv_content_google) as ComVerifyView?)?.code
                                    ?: ""
                        }
                    }
                    //手机认证
                    if (TextUtils.isEmpty((viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.code)) {
                        // No flag guards this check, so an empty phone code always stops submit,
                        // even after the Google code was accepted and already written to
                        // googleCodeRef above.
                        ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                        return
                    } else {
                        // Example: with googleStatus 0 and a filled phone code, onSubmit gets the
                        // new phone code, the extra code and whatever googleCodeRef already held.
                        phoneCodeRef.element =
                            (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.code
                                ?: ""
                    }

                    // Runs only when every required code is filled in.
                    callback.onSubmit(
                        phoneCodeRef.element,
                        extraCodeRef.element,
                        googleCodeRef.element
                    )
                }
            })
    }

}
