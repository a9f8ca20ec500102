package com.belnotix.fine.new_version.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.ViewBitmapUtils
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.ShareUtils
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import com.timmy.tdialog.listener.DialogViewClickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import kotlin.jvm.internal.Ref

/**
 * Dialogs提示框封装
 */
class DialogHelper {

    /**
     * 几种自定义Dialog添加到这里
     */
    companion object ConfirmDialog {


        /**
         * Binds the generic confirm dialog: optional title, content text, and one or two buttons
         * with fallback labels from string resources.
         */
        class DialogTextBinder(title: String, singleButton: Boolean, confirmText: String,
                               context: Context, cancelText: String, content: String
        ) : DialogBindListener {

            private val title: String = title
            private val singleButton: Boolean = singleButton
            private val confirmText: String = confirmText
            private val context: Context = context
            private val content: String = content
            private val cancelText: String = cancelText


            override fun bindView(viewHolder: BindViewHolder?) {
                // The title is only set when non-empty; otherwise the layout's own title
                // visibility is left as it is.
                if (!TextUtils.isEmpty(title)) {
                    viewHolder?.setVisibility(R.id.tv_title, true)
                    viewHolder?.setText(R.id.tv_title, title)
                }
                // In single-button mode the cancel button is hidden and only the confirm label is
                // set.
                if (singleButton) {
                    viewHolder?.setVisibility(R.id.tv_cancel, false)
                    if (!TextUtils.isEmpty(confirmText)) {
                        viewHolder?.setText(R.id.tv_confirm_btn, confirmText)
                    } else {
                        viewHolder?.setText(
                            R.id.tv_confirm_btn,
                            context.getString(R.string.common_text_btnConfirm)
                        )
                    }
                } else {
                    // The default cancel label is written first so that a non-empty cancelText can
                    // overwrite it; an empty cancelText keeps the default.
                    viewHolder?.setText(R.id.tv_cancel, context.getString(R.string.common_text_btnCancel))
                    if (cancelText.length > 0) {
                        viewHolder?.setText(R.id.tv_cancel, cancelText)
                    }
                    if (!TextUtils.isEmpty(confirmText)) {
                        viewHolder?.setText(R.id.tv_confirm_btn, confirmText)
                    } else {
                        viewHolder?.setText(
                            R.id.tv_confirm_btn,
                            context.getString(R.string.common_text_btnConfirm)
                        )
                    }
                }
                // Content is always set, even when empty.
                viewHolder?.setText(R.id.tv_content, content)
            }
        }


        /**
         * Routes dialog button clicks to the callback and always dismisses the dialog afterwards.
         */
        class DialogButtonClickListener2(dialogCallback: DialogCallback, button: Boolean) :
            DialogViewClickListener {
            private val callback: DialogCallback = dialogCallback
            private val singleButton = button

            override fun onViewClick(viewHolder: BindViewHolder, view: View, tDialog: TDialog) {
                when (view.id) {
                    R.id.tv_cancel -> {
                        callback.onCancel()
                        tDialog.dismiss()
                    }
                    R.id.tv_confirm_btn -> {
                        // With singleButton set, the confirm button only dismisses the dialog and
                        // onConfirm is not called.
                        if (!singleButton) {
                            callback.onConfirm()
                        }
                        tDialog.dismiss()
                    }
                }

            }

        }
        /**
         * Shares the given bitmap to the chosen channel; context must be an Activity, and an
         * AppCompatActivity for the two channels that show a message, or the casts throw.
         */
        class ShareChannelClickListener(context: Context, bitmap: Bitmap) : DialogViewClickListener {

            private val context = context
            private val bitmap = bitmap
            override fun onViewClick(viewHolder: BindViewHolder, view: View, tDialog: TDialog) {
                when (view.id) {
                    R.id.share_to_wx -> {
                        val umImage = UMImage(context, bitmap)
                        ShareAction(context as Activity?)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(umImage)
                            .setCallback(ShareUtils.callback)
                            .share()
                        // The dialog is dismissed right after share() is started; the result
                        // arrives later through ShareUtils.callback.
                        tDialog.dismiss()
                    }
                    R.id.share_to_wxcircle -> {
                        val umImage = UMImage(context, bitmap)
                        ShareAction(context as Activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(umImage)
                            .setCallback(ShareUtils.callback)
                            .share()
                        tDialog.dismiss()
                    }
                    R.id.share_to_qq -> {
                        DisplayUtil.showMessage(
                            (context as AppCompatActivity).window.decorView,
                            "暂时未开放此功能",
                            false
                        )
                        tDialog.dismiss()
                    }
                    R.id.share_to_sina -> {
                        DisplayUtil.showMessage(
                            (context as AppCompatActivity).window.decorView,
                            "暂时未开放此功能",
                            false
                        )
                        tDialog.dismiss()
                    }
                    R.id.cancel_button -> {
                        tDialog.dismiss()
                    }


                }

            }

        }

        /**
         * Handles the poster dialog: share opens the channel dialog, download saves the poster to
         * storage; context must be an Activity (AppCompatActivity for the messages).
         */
        class ShareDialogClickListener(context: Context) : DialogViewClickListener {
            private val context = context
            override fun onViewClick(viewHolder: BindViewHolder, view: View, tDialog: TDialog) {
                when (view.id) {
                    R.id.share_app -> {
                        //进入分享页面
                        val posterBanner = viewHolder.getView<View>(R.id.poster_banner)
                        val bitmap = ViewBitmapUtils.getBitmap(posterBanner)//得到Banner
                        val newBitmap =
                            ImageTools.scaleBitmap(bitmap, 1876, 2880)
                        // The channel dialog is opened before this one is dismissed, so the two
                        // briefly overlap.
                        ConfirmDialog.showShareDialog(context, ShareDialogListener(), newBitmap)
                        tDialog.dismiss()
                    }
                    R.id.download_app -> {
                        // The save only runs after WRITE_EXTERNAL_STORAGE is granted; a refusal
                        // shows the permission warning instead.
                        val rxPermissions = RxPermissions((context as Activity))
                        rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe {
                                if (it) {
                                    val posterBanner = viewHolder.getView<View>(R.id.poster_banner)
                                    val bitmap = ViewBitmapUtils.getBitmap(posterBanner)
                                    val newBitmap = ImageTools.scaleBitmap(
                                        bitmap,
                                        1876,
                                        2880
                                    )
                                    // A null scaled bitmap is reported the same way as a failed
                                    // save.
                                    if (newBitmap != null) {
                                        if (ImageTools.saveImage(context, newBitmap)) {
                                            DisplayUtil.showMessage(
                                                (context as AppCompatActivity).window.decorView,
                                                ThreadUtils.getString(R.string.save_success),
                                                true
                                            )
                                        } else {
                                            DisplayUtil.showMessage(
                                                (context as AppCompatActivity).window.decorView,
                                                ThreadUtils.getString(R.string.save_fail),
                                                false
                                            )
                                        }
                                    } else {
                                        DisplayUtil.showMessage(
                                            (context as AppCompatActivity).window.decorView,
                                            ThreadUtils.getString(R.string.save_fail),
                                            false
                                        )
                                    }
                                } else {
                                    DisplayUtil.showMessage(
                                        (context as AppCompatActivity).window.decorView,
                                        ThreadUtils.getString(R.string.warn_storage_permission),
                                        false
                                    )
                                }
                            }
                        // Dismiss runs as soon as the request is made, not after the user answers;
                        // the subscriber still reads the poster view later through the captured
                        // viewHolder.
                        tDialog.dismiss()
                    }
                    R.id.cancel_button -> {
                        tDialog.dismiss()
                    }
                }

            }

        }


        /**
         * Shows only the Google code section of the verify dialog; the entered code is written
         * into codeRef and passed to the callback.
         */
        class GoogleVerifyBinder(
            context: Context,
            code: Ref.ObjectRef<String>,
            callback: VerifyCallback
        ) :
            DialogBindListener {
            private val context: Context = context
            private val codeRef: Ref.ObjectRef<String> = code
            private val callback: VerifyCallback = callback


            override fun bindView(viewHolder: BindViewHolder?) {

                // All sections are hidden first, then the Google layout is shown again; this order
                // leaves it as the only visible section.
                viewHolder?.setVisibility(R.id.cv_content_mobile, false)
                viewHolder?.setVisibility(R.id.tv_mobile_title, false)
                viewHolder?.setVisibility(R.id.rl_google_layout, false)
                viewHolder?.setVisibility(R.id.cv_content_mail, false)
                viewHolder?.setVisibility(R.id.rl_mail_layout, false)

                viewHolder?.setText(R.id.tv_google_title, context.getString(R.string.personal_text_googleCode))
                viewHolder?.setVisibility(R.id.rl_google_layout, true)
                // The confirm button is enabled from the start, so a click can arrive with an
                // empty code.
                run {
                    viewHolder?.getView<CommonlyUsedButton>(R.id.tv_confirm)
                        ?.setButtonEnabled(true)
                }

                viewHolder?.getView<CommonlyUsedButton>(R.id.tv_confirm)
                    ?.setListener(object : CommonlyUsedButton.ButtonListener {
                        override fun onClick() {

                            val codeGoogle =
                                viewHolder?.getView<ComVerifyView>(R.id.cv_content_google)?.getCode()

                            // An empty code only shows a toast; codeRef then keeps whatever value
                            // it held before.
                            if (TextUtils.isEmpty(codeGoogle)) {
                                ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                            } else {
                                codeRef.element =
                                    viewHolder?.getView<ComVerifyView>(R.id.cv_content_google)
                                        ?.getCode() ?: ""
                            }

                            // The callback is called on every click, including after the
                            // empty-code toast, with the current codeRef value.
                            callback.onVerify(codeRef.element)

                        }
                    })
            }
        }
    }
}
