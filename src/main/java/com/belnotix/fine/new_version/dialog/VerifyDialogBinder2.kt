/*
 * Fills a TDialog verification layout and turns its confirm button into the code-submission step.
 * bindView hides every code section, then shows the Google, phone or mail section chosen by
 * verifyType, where -1 means a combined form driven by userInfo flags and a non-empty account. On
 * confirm, the entered codes are copied into the three Ref holders shared with the caller, and
 * callback.onSubmit receives them in phone, mail, Google order. Single-type forms stop with a
 * toast when their code is empty; the combined form submits without that check.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.utils.ToastUtils
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

/**
 * verifyType selects the form (0 Google, 1 phone, 2 mail, -1 combined); account is shown as the
 * phone or mail title and given to the mail view, and otype is passed unchanged to the
 * ComVerifyView setters.
 */
class VerifyDialogBinder2(private val verifyType: Int, private val context: Context,
                          private val account: String, private val otype: Int,
                          private val userInfo: UserInfoData, private val googleRef: Ref.ObjectRef<String>,
                          private val phoneRef: Ref.ObjectRef<String>, private val mailRef: Ref.ObjectRef<String>,
                          private val callback: DialogHelper.CodeSubmitCallback):DialogBindListener {
    /**
     * When viewHolder is null, every call below is skipped and no confirm listener is attached.
     */
    override fun bindView(viewHolder: BindViewHolder?) {
        //隐藏全部验证码操作
        viewHolder?.setVisibility(R.id.rl_google_layout, false)
        viewHolder?.setVisibility(R.id.rl_phone_layout, false)
        viewHolder?.setVisibility(R.id.rl_mail_layout, false)
        // No branch below shows the send views again, so they stay hidden in every form.
        viewHolder?.setVisibility(R.id.tv_sms_send, false)
        viewHolder?.setVisibility(R.id.tv_email_send, false)

        //按验证类型显示对应界面
        when(verifyType){
            0 -> {
                //谷歌
                viewHolder?.setVisibility(R.id.rl_google_layout, true)
                viewHolder?.setText(R.id.tv_google_title,context.getString(R.string.personal_text_googleCode))
            }
            1 -> {
                //手机号
                viewHolder?.setVisibility(R.id.rl_phone_layout, true)
                // The phone title here shows account, while the combined form uses
                // userInfo.mobileNumber.
                viewHolder?.setText(R.id.tv_phone_title,account)
                (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setOtypeForPhone(otype)
                (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setup(1)
            }
            2 -> {
                //邮箱
                viewHolder?.setVisibility(R.id.rl_mail_layout, true)
                viewHolder?.setText(R.id.tv_mail_title,account)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setAccount(account)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setValidation(true)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setOtypeForEmail(otype)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setup(-1,true,account)
            }
            -1 -> {
                //谷歌
                if(userInfo.googleStatus==1){
                    // The Google section appears only when googleStatus is 1; otherwise it keeps
                    // the hidden state set at the top.
                    viewHolder?.setText(R.id.tv_google_title,context.getString(R.string.personal_text_googleCode))
                    viewHolder?.setVisibility(R.id.rl_google_layout, true)
                }
                // The phone section depends only on the mobile-check flag; when that flag is off,
                // the section is hidden again, matching the earlier reset.
                if(userInfo.isOpenMobileCheck==1){
                    //手机号
                    viewHolder?.setText(R.id.tv_phone_title,userInfo.mobileNumber)
                    (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setOtypeForPhone(otype)
                    (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.setup(1)
                    viewHolder?.setVisibility(R.id.rl_phone_layout, true)
                }else{
                    viewHolder?.setVisibility(R.id.rl_phone_layout, false)
                }

                //邮箱
                viewHolder?.setText(R.id.tv_mail_title,account)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setAccount(account)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setValidation(true)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setOtypeForEmail(otype)
                (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.setup(-1,true,account)
                // The mail view is set up in every case but is shown only when account has at
                // least one character.
                viewHolder?.setVisibility(R.id.rl_mail_layout, account.isNotEmpty())
            }
        }
        //按钮监听
        (viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?)?.setEnable(true)
        (viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?)?.listener = object :
        CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // A verifyType outside -1..2 matches no branch, so the callback fires with
                // whatever the refs already hold.
                when(verifyType) {
                    -1 -> {
                        // The combined form reads all three views, hidden ones included, and
                        // stores an empty string for any null code; no emptiness check happens
                        // here.
                        googleRef.element = (viewHolder?.getView(R.id.cv_content_google) as ComVerifyView?)?.code?: ""
                        phoneRef.element = (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.code?: ""
                        mailRef.element = (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.code?: ""
                    }
                    0 ->{
                        val gCode = (viewHolder?.getView(R.id.cv_content_google) as ComVerifyView?)?.code
                        // isNullOrEmpty treats both a missing view and a blank entry as no code;
                        // the toast and return skip the ref write and the callback.
                        if(gCode.isNullOrEmpty()){
                            ToastUtils.show(context.getString(R.string.login_tip_inputCode))
                            return
                        }else{
                             googleRef.element = (viewHolder?.getView(R.id.cv_content_google) as ComVerifyView?)?.code?: ""
                        }
                    }
                    // The phone and mail branches repeat the same check-then-store steps; only the
                    // matching ref is written, so the other two keep their earlier values.
                    1 ->{
                        val pCode = (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.code
                        if(pCode.isNullOrEmpty()){
                            ToastUtils.show(context.getString(R.string.login_tip_inputCode))
                            return
                        }else{
                             phoneRef.element = (viewHolder?.getView(R.id.cv_content_phone) as ComVerifyView?)?.code?: ""
                        }
                    }
                    2 ->{
                        val mCode = (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.code
                        if(mCode.isNullOrEmpty()){
                            ToastUtils.show(context.getString(R.string.login_tip_inputCode))
                            return
                        }else{
                            mailRef.element = (viewHolder?.getView(R.id.cv_content_mail) as ComVerifyView?)?.code?: ""
                        }
                    }
                }
                // The argument order is phone, mail, Google, unlike the constructor's Google,
                // phone, mail order; the callback gets each ref's current element.
                callback.onSubmit(phoneRef.element,mailRef.element,googleRef.element)
            }
        }
    }
}
