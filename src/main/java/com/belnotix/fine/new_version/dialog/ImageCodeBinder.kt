/*
 * Sets up a shared security dialog layout for image-code entry. It hides the auth, password, mail
 * and Google sections and the divider, retitles the dialog, shows the image-code section and wires
 * the confirm button. A confirm tap reads the typed code into the shared ref and hands it to the
 * callback.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.ImagecodeView
import com.belnotix.fine.utils.ToastUtils
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

class ImageCodeBinder(private val context: Context, private val ref: Ref.ObjectRef<String>, private val callback: DialogHelper.CodeCallback) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {
        // Every view change goes through the nullable holder, so a null holder leaves the layout
        // untouched.
        viewHolder?.setVisibility(R.id.rl_auth_layout, false)
        viewHolder?.setVisibility(R.id.v_line, false)
        viewHolder?.setVisibility(R.id.rl_pwd_layout, false)
        viewHolder?.setVisibility(R.id.rl_mail_layout, false)
        viewHolder?.setVisibility(R.id.rl_google_layout, false)

        viewHolder?.setText(R.id.tv_title, context.getString(R.string.personal_text_imageCode))

        viewHolder?.setVisibility(R.id.rl_Imagecode_layout, true)
        viewHolder?.getView<ImagecodeView>(R.id.cv_content_Imagecode)?.setMode(1)
        // The button is enabled from the start, so empty input is caught in onClick instead of by
        // disabling the button.
        viewHolder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setEnable(true)
        viewHolder?.getView<CommonlyUsedButton>(R.id.tv_confirm)?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                val etCode: String? = viewHolder?.getView<ImagecodeView>(R.id.cv_content_Imagecode)?.getCode()
                // Empty input shows a toast and leaves ref untouched; the callback is not
                // invoked.
                if (TextUtils.isEmpty(etCode)) {
                    ToastUtils.show(context.getString(R.string.toast_no_image_code))
                    return
                } else {
                    // The code is read from the view again here, and a null read stores an empty
                    // string.
                    ref.element = viewHolder?.getView<ImagecodeView>(R.id.cv_content_Imagecode)?.getCode() ?: ""
                }
                // the callback runs only once a code was entered, with the stored value
                callback.onCode(ref.element)
            }
        })

    }
}
