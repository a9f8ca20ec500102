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
 * 验证码输入视图绑定器
 * 配置手机、谷歌验证码输入框，处理验证码提交
 */
class VerifyViewBinder(
    private val account: String,
    private val context: Context,
    private val userInfo: Ref.ObjectRef<UserInfoData>,
    private val otype: Int,
    private val country: String,
    private val vercodeType: Int,
    private val googleCodeRef: Ref.ObjectRef<String>,
    private val phoneCodeRef: Ref.ObjectRef<String>,
    private val callback: DialogHelper.CodeSubmitCallback
) : DialogBindListener {
    /**
     * The viewHolder may be null. Then every lookup below yields null and nothing is configured.
     */
    override fun bindView(viewHolder: BindViewHolder?) {
        // 隐藏无关视图
        viewHolder?.setVisibility(R.id.tv_mail_title, false)
        // The mail and password sections are hidden, so only the phone code and, optionally, the
        // Google code are asked for.
        viewHolder?.setVisibility(R.id.cv_content_mail, false)
        viewHolder?.setVisibility(R.id.rl_pwd_layout, false)
        
        // 设置标题
        viewHolder?.setText(R.id.tv_phone_title, account)
        viewHolder?.setText(R.id.tv_google_title, context.getString(R.string.personal_text_googleCode))
        
        // 根据谷歌验证状态显示/隐藏谷歌验证码输入框
        if (userInfo.element!!.googleStatus == 1) {
            viewHolder?.setVisibility(R.id.rl_google_layout, true)
        } else {
            viewHolder?.setVisibility(R.id.rl_google_layout, false)
        }
        viewHolder?.setVisibility(R.id.rl_mail_layout, false)
        viewHolder?.setVisibility(R.id.tv_of_mail, true)
        
        // 配置手机验证码输入框
        (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.otypeForPhone = otype
        (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.account = account
        (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.country = country
        (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.isValidation = true
        (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.vercodetype = vercodeType
        (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.configure(1, true, account)
        
        // 配置提交按钮
        (viewHolder?.getView(R.id.tv_confirm) as? CommonlyUsedButton)?.setEnable(true)
        (viewHolder?.getView(R.id.tv_confirm) as? CommonlyUsedButton)?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onButtonClick() {
                // 验证谷歌验证码
                if (userInfo.element!!.googleStatus == 1) {
                    val googleCode = (viewHolder?.getView(R.id.cv_content_google) as? ComVerifyView)?.code
                    if (TextUtils.isEmpty(googleCode)) {
                        ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                    } else {
                        googleCodeRef.element = (viewHolder?.getView(R.id.cv_content_google) as? ComVerifyView)?.code ?: ""
                    }
                }
                
                // 验证手机验证码
                val phoneCode = (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.code
                // An empty field only shows a toast and leaves the stored phone code unchanged.
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                } else {
                    phoneCodeRef.element = (viewHolder?.getView(R.id.cv_content_phone) as? ComVerifyView)?.code ?: ""
                }
                
                // 回调提交验证码
                callback.onCodeSubmit(phoneCodeRef.element, "", "")
            }
        })
    }
}
