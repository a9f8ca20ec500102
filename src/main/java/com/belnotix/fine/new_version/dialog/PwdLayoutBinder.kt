/*
 * Prepares the shared security dialog layout for password-only entry. It shows the password row,
 * hides the Google, phone and mail rows along with the plain input and its error text, and sets
 * the title, label and hint. It sets up the ed_original_pwd field and the tv_confirm button that
 * PwdConfirmClickListener reads.
 */
package com.belnotix.fine.new_version.dialog

import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.utils.StringUtils
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

class PwdLayoutBinder(
    private val title: String,
    private val hint: String
) : DialogBindListener {

    override fun bindView(viewHolder: BindViewHolder?) {
        // The title is set even when it is empty, unlike ContentBinder, which skips an empty
        // title.
        viewHolder?.setText(R.id.tv_content_title, title)
        viewHolder?.setVisibility(R.id.tv_pwd_title, true)
        viewHolder?.setVisibility(R.id.rl_pwd_layout, true)
        viewHolder?.setVisibility(R.id.rl_google_layout, false)
        viewHolder?.setVisibility(R.id.rl_phone_layout, false)
        viewHolder?.setVisibility(R.id.rl_mail_layout, false)
        viewHolder?.setVisibility(R.id.ed_pwd, false)
        viewHolder?.setVisibility(R.id.tv_fund_pwd_error, false)
        (viewHolder?.getView(R.id.tv_pwd_title) as TextView?)?.text = StringUtils.getString(
            R.string.otcSafeAlert_text_otcPwd
        )
        (viewHolder?.getView(R.id.ed_original_pwd) as PwdSettingView?)?.setHintEditText(hint)
        (viewHolder?.getView(R.id.tv_confirm) as CommonlyUsedButton?)?.setEnable(true)
    }
}
