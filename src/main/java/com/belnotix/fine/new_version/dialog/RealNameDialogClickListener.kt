/*
 * Handles clicks in a TDialog. The keep-using button only dismisses the dialog. The go-to-settings
 * button dismisses it and then opens a screen chosen from the user's authLevel and verification
 * flags. User data is read from the Ref.ObjectRef when the click happens, so whatever the holder
 * contains at that moment is used.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.new_version.activity.personalCenter.RealNameCertificaionSuccessActivity
import com.belnotix.fine.new_version.activity.personalCenter.RealNameCertificationActivity
import com.belnotix.fine.ui.newi.SafetySettingActivity
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener
import kotlin.jvm.internal.Ref

class RealNameDialogClickListener(private val userInfoRef: Ref.ObjectRef<UserInfoData>, private val context: Context) : DialogViewClickListener {

    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog?) {
        when (view.id) {
            R.id.tv_keep_using -> {
                dialog!!.dismiss()
            }
            R.id.tv_goto_set -> {
                dialog!!.dismiss()
                // element!! throws if the holder is still empty when this button is clicked.
                when (userInfoRef.element!!.authLevel) {
                    0 -> {
                        //跳转实名认证进度界面
                        RealNameCertificaionSuccessActivity.start(context)
                    }
                    2, 3 -> {
                        //跳转实名认证
                        RealNameCertificationActivity.enter(context)
                    }
                    else -> {
                        //判断是否设置过谷歌验证器或者手机验证
                        if (userInfoRef.element!!.googleStatus != 1 || userInfoRef.element!!.isOpenMobileCheck() != 1) {
                            // Opens only when Google status or the mobile check is not 1; when
                            // both are 1, the dialog simply closes.
                            SafetySettingActivity.enter2(context)
                        }
                    }
                }

            }
        }
    }
}
