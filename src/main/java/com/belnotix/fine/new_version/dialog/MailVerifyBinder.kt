/*
 * Fills a verification dialog from userInfo's email and mobile number. It hides the password,
 * OTP-text and mail rows, shows the phone row, and shows the Google row only when googleStatus is
 * 1. When confirm is tapped, it reads the Google and phone codes from their ComVerifyView inputs
 * and writes them into the shared refs. It then passes the phone, extra and Google codes to the
 * callback. userInfo is read through its ref at bind time and again at click time, so a change the
 * caller makes to it in between is seen by onClick.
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
 * extraCodeRef is only read here, never written, so the callback gets whatever value the caller
 * put in it.
 */
class MailVerifyBinder(
    private val userInfo: Ref.ObjectRef<UserInfoData>,
    private val context: Context,
    private val otype: Int,
    private val googleCodeRef: Ref.ObjectRef<String>,
    private val phoneCodeRef: Ref.ObjectRef<String>,
    private val callback: DialogHelper.CodeSubmitCallback,
    private val extraCodeRef: Ref.ObjectRef<String>
) : DialogBindListener {
    /**
     * viewHolder may be null; every call is null-safe, so a null holder leaves the layout
     * untouched and wires no confirm listener.
     */
    override fun bindView(viewHolder: BindViewHolder?) {
        viewHolder?.setVisibility(R.id.rl_password_layout, false)
        viewHolder?.setVisibility(R.id.tv_otpVerifyText, false)
        viewHolder?.setVisibility(R.id.rl_mail_layout, false)
        viewHolder?.setText(R.id.tv_mail_title, userInfo.element.email)
        viewHolder?.setText(R.id.tv_phone_title, userInfo.element.mobileNumber)
        viewHolder?.setText(R.id.tv_google_title, context.getString(R.string.personal_text_googleCode))

        // onClick tests the same googleStatus == 1 condition, so a hidden Google input never
        // blocks submit.
        if (userInfo.element.googleStatus == 1) {
            // 1 已绑定
            viewHolder?.setVisibility(R.id.rl_google_layout, true)
        } else {
            // 未绑定
            viewHolder?.setVisibility(R.id.rl_google_layout, false)
        }
        // The phone row is shown whatever isOpenMobileCheck is, but onClick requires its code only
        // when that flag is 1.
        viewHolder?.setVisibility(R.id.rl_phone_layout, true)


        (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setOtypeForPhone(otype)
        (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setup(1)
        (viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?)?.setEnable(true)
        (viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?)
            ?.setListener(object : CommonlyUsedButton.ButtonListener {
                override fun onClick() {
                    //谷歌认证
                    if (userInfo.element.googleStatus == 1) {
                        // TextUtils.isEmpty treats null as empty, so a missing view or a null code
                        // also shows the toast and returns before the callback.
                        if (TextUtils.isEmpty((viewHolder?.getView(R.id.cv_content_google) as ComVerifyView?)?.code)) {
                            ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                            return
                        } else {
                            // The elvis fallback keeps the ref non-null if this second read of the
                            // view yields null.
                            googleCodeRef.element =
                                (viewHolder?.getView(R.id.cv_content_google) as ComVerifyView?)?.code
                                    ?: ""
                        }
                    }
                    //手机认证
                    if (userInfo.element.isOpenMobileCheck == 1) {
                        // Example: with googleStatus 1, a filled Google code and isOpenMobileCheck
                        // 0, submit goes ahead and sends the stored phone code, the extra code and
                        // the new Google code.
                        if (TextUtils.isEmpty((viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.code)) {
                            // By this point googleCodeRef may already hold the new Google code, so
                            // failing here leaves that ref updated even though onSubmit is not
                            // called.
                            ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                            return
                        } else {
                            phoneCodeRef.element =
                                (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.code
                                    ?: ""
                        }
                    }

                    // This runs only when no toast was shown. A code that is not checked keeps whatever
                    // value its ref already held, which may be a code from an earlier submit.
                    callback.onSubmit(
                        phoneCodeRef.element,
                        extraCodeRef.element,
                        googleCodeRef.element
                    )
                }
            })
    }

}
