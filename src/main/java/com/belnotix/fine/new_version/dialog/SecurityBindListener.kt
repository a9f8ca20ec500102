/*
 * Fills a security verification dialog from the user's settings and collects what the user enters
 * when they confirm. bindView first hides the optional sections. It then shows the phone, mail,
 * Google and password sections according to isOpenMobileCheck, type, email, googleStatus and
 * showPwd. On confirm, the button listener checks the required inputs in a fixed order: Google
 * code, phone code, then password. It writes each accepted value into the shared Ref holders, then
 * passes all four holder values to callback.onVerify. If a required input is empty, the listener
 * shows a toast and returns, and onVerify is not called.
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
 * The four Ref.ObjectRef holders are written in place so the caller can read the entered values.
 * All four are passed to callback.onVerify together.
 */
class SecurityBindListener(private val userInfo: UserInfoData, private val showPwd: Boolean, private val otype:Int, private val type:Int, private val context:Context, private val googleCode: Ref.ObjectRef<String>, private val phoneCode: Ref.ObjectRef<String>, private val pwd: Ref.ObjectRef<String>, private val emailCode: Ref.ObjectRef<String>, private val callback: DialogHelper.VerifyCallback) : DialogBindListener{
    /**
     * Every holder call uses ?., so a null holder leaves the dialog unbound and the confirm button
     * without a listener.
     */
    override fun bindView(holder: BindViewHolder?) {
        holder?.setVisibility(R.id.tv_security_setting, false)
        holder?.setVisibility(R.id.tv_reset_pwd, false)
        holder?.setVisibility(R.id.rl_pwd_layout, true)

        holder?.setText(R.id.tv_mail_title, userInfo.email)
        holder?.setText(R.id.tv_phone_title, userInfo.mobileNumber)
        holder?.setText(R.id.tv_google_title, "WT" + "GFFFFFF")
        holder?.setVisibility(R.id.rl_google_layout, false)
        holder?.setVisibility(R.id.rl_mail_layout, false)

        holder?.setVisibility(R.id.cv_content_mail, false)
        holder?.setVisibility(R.id.cv_content_google, false)
        // This overrides the earlier true for rl_pwd_layout, so the password row ends up visible
        // only when showPwd is true.
        holder?.setVisibility(R.id.rl_pwd_layout, showPwd)
        // The phone section is shown only when isOpenMobileCheck is exactly 1. otype is passed to
        // the view before setup(1) is called.
        if (userInfo.isOpenMobileCheck == 1){
            holder?.setVisibility(R.id.rl_phone_layout, true)
            val cvContentphone = holder?.getView<ComVerifyView>(R.id.cv_content_phone)
            cvContentphone?.setOtypeForPhone(otype)
            val cvContentPhone = holder?.getView<ComVerifyView>(R.id.cv_content_phone)
            cvContentPhone?.setup(1)
        }else{
            holder?.setVisibility(R.id.rl_phone_layout, false)
        }

        // The mail section is shown only when type is 0 and email is non-empty; any other case
        // hides the mail and Google sections here.
        if (type==0) {
            if (!TextUtils.isEmpty(userInfo.email)) {
                holder?.setVisibility(R.id.rl_mail_layout, true)
                holder?.setVisibility(R.id.cv_content_mail, true)
                val comVerifyView = holder?.getView<ComVerifyView>(R.id.cv_content_mail)
                comVerifyView?.setOtypeForEmail(otype)
                val cvContentMail = holder?.getView<ComVerifyView>(R.id.cv_content_mail)

                cvContentMail?.setup(-1)
            } else {
                holder?.setVisibility(R.id.rl_mail_layout, false)
                holder?.setVisibility(R.id.rl_google_layout, false)
                holder?.setVisibility(R.id.cv_content_google, false)
            }

        }else{
            holder?.setVisibility(R.id.rl_mail_layout, false)
            holder?.setVisibility(R.id.rl_google_layout, false)
            holder?.setVisibility(R.id.cv_content_google, false)
        }

        // This runs after the type branch, so googleStatus 1 shows the Google input again even
        // when that branch hid it, for example when type is 1.
        if (userInfo.googleStatus==1){
            holder?.setVisibility(R.id.rl_google_layout, true)
            holder?.setVisibility(R.id.cv_content_google, true)
        }

        val commonButton = holder?.getView<CommonlyUsedButton>(R.id.tv_confirm)
        commonButton?.setEnable(true)
        commonButton?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // googleCode is written as soon as the Google check passes. If the phone check
                // below then fails, googleCode stays updated even though onVerify is never called.
                if (userInfo.googleStatus==1){
                    val content = holder?.getView<ComVerifyView>(R.id.cv_content_google)
                    val code = content?.code
                    if (TextUtils.isEmpty(code)){
                        ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                        return
                    }else{
                        googleCode.element = holder?.getView<ComVerifyView>(R.id.cv_content_google)?.code?:""
                    }
                }

                if (userInfo.isOpenMobileCheck==1){

                    val content = holder?.getView<ComVerifyView>(R.id.cv_content_phone)
                    val code = content?.code
                    if (TextUtils.isEmpty(code)){
                        ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                        return
                    }else{
                        phoneCode.element = holder?.getView<ComVerifyView>(R.id.cv_content_phone)?.code?:""
                    }
                }

                if (showPwd) {
                    val pswSetting = holder?.getView<PwdSettingView>(R.id.tv_pwd)
                    val text = pswSetting?.text
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.show(context.getString(R.string.register_tip_inputPassword))
                        return
                    }
                }
                // pwd is written even when showPwd is false. If the password view or its text is
                // null, pwd falls back to a fixed string.
                pwd.element = holder?.getView<PwdSettingView>(R.id.tv_pwd)?.text ?: "资金密码"

                // The mail code is optional. An empty code hides the mail input instead of
                // blocking, and emailCode keeps whatever value it held before.
                if (type==0) {
                    if (!TextUtils.isEmpty(userInfo.email)) {
                        if (TextUtils.isEmpty(holder?.getView<ComVerifyView>(R.id.cv_content_mail)?.code)) {
                            holder?.setVisibility(R.id.cv_content_mail, false)
                        } else {
                            emailCode.element = holder?.getView<ComVerifyView>(R.id.cv_content_mail)?.code ?: ""
                        }
                    }
                }
                // The holders are never reset between clicks, so a section skipped on this click
                // passes the value the caller supplied or one stored by an earlier click.
                callback.onVerify(phoneCode.element, emailCode.element, googleCode.element, pwd.element)
            }
        })
    }

}
