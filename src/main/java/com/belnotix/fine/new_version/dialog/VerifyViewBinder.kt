/*
 * Fills in a verification dialog's views and handles its confirm button. bindView hides the mail,
 * source and ads sections and shows the phone section. It sets up the phone code view from the
 * constructor values, and shows the Google section only when googleStatus is 1. On confirm, the
 * entered codes are written into the shared Ref holders. Once every shown code is non-empty, they
 * go to the callback along with mailRef's current value.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.utils.ToastUtils
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

/**
 * The three Ref holders belong to the caller: this binder writes phoneRef and googleRef and only
 * reads mailRef, so the caller sees the written values after a submit.
 */
class VerifyViewBinder (private val phone:String,
                        private val pwdTitle:String,
                        private val context: Context,
                        private val otype:Int,
                        private val country:String,
                        private val vercodeType: Int,
                        private val userInfo:UserInfoData,
                        private val googleRef:Ref.ObjectRef<String>,
                        private val phoneRef:Ref.ObjectRef<String>,
                        private val callback:DialogHelper.CodeSubmitCallback,
                        private val mailRef:Ref.ObjectRef<String>) :
    DialogBindListener {
    /**
     * Every call goes through holder?., so a null holder leaves the dialog untouched and installs
     * no confirm listener.
     */
    override fun bindView(holder: BindViewHolder?) {
        holder?.setVisibility(R.id.rl_src_layout, false)
        holder?.setVisibility(R.id.rl_ads_layout, false)
        holder?.setVisibility(R.id.tv_mail_title, false)
        holder?.setVisibility(R.id.cv_content_mail, false)
        // phone serves both as this title text and as the account given to the phone code view
        // below.
        holder?.setText(R.id.tv_phone_title,phone)
        holder?.setText(R.id.tv_pwd_title,pwdTitle)
        holder?.getView<PwdSettingView>(R.id.ps_psw)?.setHintEditText("请输入登录密码")
        holder?.setText(R.id.tv_google_title,context.getString(R.string.personal_text_googleCode))
        // 根据谷歌验证状态显示/隐藏谷歌验证码输入框
        if (userInfo.googleStatus == 1) {
            holder?.setVisibility(R.id.rl_google_layout, true)
        } else {
            holder?.setVisibility(R.id.rl_google_layout, false)
        }
        // With the mail input hidden, this dialog never fills mailRef, which is submitted with
        // whatever value the caller put in it.
        holder?.setVisibility(R.id.rl_mail_layout, false)
        holder?.setVisibility(R.id.tv_of_mail, true)
        holder?.setVisibility(R.id.rl_phone_layout, true)
        // Each line looks up cv_content_phone again; setup runs after otype, account, country,
        // validation flag and vercodeType have been set on it.
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setOtypeForPhone(otype)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setAccount(phone)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setCountry(country)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setValidation(true)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setVercodetype(vercodeType)
        holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.setup(1, false, phone)
        // The button is enabled up front, and input is checked in onClick rather than by disabling
        // it.
        holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.run {
            this.setEnable(true)
            this.setListener(object : CommonlyUsedButton.ButtonListener {
                // Submit runs only when the shown codes were entered; an empty one shows a toast
                // and stops it.
                override fun onClick() {
                    // The Google code is only read when Google verification is enabled
                    if (userInfo.googleStatus == 1) {
                        // TextUtils.isEmpty is true for null as well as "", so a missing
                        // cv_content_google view also shows the toast and aborts.
                        if (TextUtils.isEmpty(
                                holder?.getView<ComVerifyView>(
                                    R.id.cv_content_google
                                )?.getCode()
                            )
                        ) {
                            ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                            return
                        } else {
                            // This is stored before the phone code is checked: with Google code
                            // "123456" and an empty phone code, googleRef keeps "123456" even
                            // though onSubmit is not called.
                            googleRef.element =
                                holder?.getView<ComVerifyView>(R.id.cv_content_google)?.getCode()
                                    ?: ""
                        }
                    }
                    // When googleStatus is not 1 this is the only check, and googleRef is
                    // submitted with whatever value it already held.
                    if(TextUtils.isEmpty(
                            holder?.getView<ComVerifyView>(
                                R.id.cv_content_phone
                            )?.getCode()
                        )
                        ){
                        ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                        return
                    }else{
                        phoneRef.element =
                            holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.getCode()
                                ?: ""
                    }
                    // Reached only after every shown code passed its check; the values are read
                    // back from the Refs, not from the views.
                    callback.onSubmit(
                        phoneRef.element,
                        mailRef.element,
                        googleRef.element
                    )
                }
            })
        }
    }
}
