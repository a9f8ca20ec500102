/*
 * Builds and shows the app's TDialog dialogs from one companion object. Each public show method
 * picks a layout, a DialogBindListener that fills the views, and a DialogViewClickListener for the
 * clicked ids, then passes them to the private showDialog, which needs a FragmentActivity context.
 * The binder runs when the dialog's views are bound. The listener runs on clicks of the ids
 * registered through addOnClickListener. Binder and listener share typed values or the bound view
 * holder through Kotlin Ref holders made fresh for each call, and results reach the caller through
 * the callback interfaces nested in DialogHelper.
 */
package com.belnotix.fine.new_version.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.support.v7.app.AppCompatActivity
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.belnotix.fine.R
import com.belnotix.fine.bean.FeatureBean
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.bean.redpackage.CreatePackageBean
import com.belnotix.fine.bean.treaty.UserPositionBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.adapter.NewDialogAdapter
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.ViewBitmapUtils
import com.belnotix.fine.new_version.view.ComVerifyView
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.ShareUtils
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.otc.dialog.OtcCallback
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
         * Fills a plain message dialog: an optional title, the content, and one or two buttons.
         * When confirmText or cancelText is blank, the button falls back to the common Confirm or
         * Cancel string, read through the given context.
         */
        class DialogTextBinder(title: String, singleButton: Boolean, confirmText: String,
                               context: Context, cancelText: String, content: String
        ) : DialogBindListener {

            private val title: String = title
            /**
             * When true, the cancel view is hidden and only the confirm button is labelled.
             */
            private val singleButton: Boolean = singleButton
            private val confirmText: String = confirmText
            private val context: Context = context
            private val content: String = content
            private val cancelText: String = cancelText


            /**
             * The holder is nullable, so every call is safe-called; a null holder makes binding do
             * nothing.
             */
            override fun bindView(viewHolder: BindViewHolder?) {
                // The title is only touched when it is non-empty, so an empty title leaves
                // tv_title at whatever visibility the layout gives it.
                if (!TextUtils.isEmpty(title)) {
                    viewHolder?.setVisibility(R.id.tv_title, true)
                    viewHolder?.setText(R.id.tv_title, title)
                }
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
                    // The default Cancel label is written first and then overwritten only when
                    // cancelText has characters. For example, cancelText "" keeps the default
                    // label, and "Later" replaces it.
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
                // The content is set in every case, even when it is empty, so the layout's own
                // text is always replaced.
                viewHolder?.setText(R.id.tv_content, content)
            }
        }


        /**
         * Routes the two buttons to an OtcCallback. Cancel reports onCancel and then closes.
         * Confirm reports onConfirm only in two-button mode. Every handled branch dismisses the
         * dialog.
         */
        class DialogButtonClickListener2(dialogCallback: OtcCallback, button: Boolean) :
            DialogViewClickListener {
            private val callback: OtcCallback = dialogCallback
            private val singleButton = button

            override fun onViewClick(viewHolder: BindViewHolder, view: View, tDialog: TDialog) {
                when (view.id) {
                    R.id.tv_cancel -> {
                        callback.onCancel()
                        tDialog.dismiss()
                    }
                    R.id.tv_confirm_btn -> {
                        // With singleButton true, tapping confirm just closes the dialog and the
                        // callback hears nothing. With it false, onConfirm runs before the
                        // dismiss.
                        if (!singleButton) {
                            callback.onConfirm()
                        }
                        tDialog.dismiss()
                    }
                }

            }

        }
        /**
         * Shares the given bitmap from the channel sheet. The WeChat and WeChat-moments rows wrap
         * it in a UMImage and start a ShareAction whose result goes to ShareUtils.callback. The QQ
         * and Sina rows only show a snackbar and close. The context must be an Activity, and for
         * the snackbar rows an AppCompatActivity, because it is cast on each path.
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
                        // The dialog closes as soon as share() has been started; the share result
                        // is reported to ShareUtils.callback, not to this listener.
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
                        // This row shares nothing: it shows a fixed snackbar message on the
                        // activity's decor view and closes the sheet.
                        DisplayUtil.showSnackBar(
                            (context as AppCompatActivity).window.decorView,
                            "暂时未开放此功能",
                            false
                        )
                        tDialog.dismiss()
                    }
                    R.id.share_to_sina -> {
                        DisplayUtil.showSnackBar(
                            (context as AppCompatActivity).window.decorView,
                            "暂时未开放此功能",
                            false
                        )
                        tDialog.dismiss()
                    }
                    // Closes the sheet without sharing anything.
                    R.id.cancel_button -> {
                        tDialog.dismiss()
                    }


                }

            }

        }

        /**
         * Turns the poster_banner view of the bound dialog into an image. Share app renders it and
         * opens the channel sheet with it. Download app first asks for storage write permission
         * and then saves it. Both paths scale the capture to 1876 by 2880.
         */
        class ShareDialogClickListener(context: Context) : DialogViewClickListener {
            private val context = context
            override fun onViewClick(viewHolder: BindViewHolder, view: View, tDialog: TDialog) {
                when (view.id) {
                    R.id.share_app -> {
                        //进入分享页面
                        val posterBanner = viewHolder.getView<View>(R.id.poster_banner)
                        // The view is captured as it is drawn now, so it must already be laid out
                        // in the open dialog.
                        val bitmap = ViewBitmapUtils.viewToBitmap(posterBanner)//得到Banner
                        val newBitmap =
                            ImageTools.scaleBitmap(bitmap, 1876, 2880)
                        // ConfirmDialog is the name of this companion, so this opens the channel
                        // sheet defined below and passes the scaled bitmap to its share buttons.
                        ConfirmDialog.showShareDialog(context, newBitmap)
                        tDialog.dismiss()
                    }
                    R.id.download_app -> {
                        // RxPermissions is built on the activity, so the context must be one; the
                        // cast throws otherwise.
                        val rxPermissions = RxPermissions((context as Activity))
                        rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe {
                                // The value is whether the permission was granted. A denial shows
                                // the storage-permission warning and saves nothing.
                                if (it) {
                                    val posterBanner = viewHolder.getView<View>(R.id.poster_banner)
                                    val bitmap = ViewBitmapUtils.viewToBitmap(posterBanner)
                                    val newBitmap = ImageTools.scaleBitmap(
                                        bitmap,
                                        1876,
                                        2880
                                    )
                                    // There are three outcomes. A saved image shows save_success
                                    // with the flag true. A failed save, or a null result from
                                    // scaling, shows save_fail with the flag false.
                                    if (newBitmap != null) {
                                        if (ImageTools.saveImage(context, newBitmap)) {
                                            DisplayUtil.showSnackBar(
                                                (context as AppCompatActivity).window.decorView,
                                                StringUtils.getString(R.string.save_success),
                                                true
                                            )
                                        } else {
                                            DisplayUtil.showSnackBar(
                                                (context as AppCompatActivity).window.decorView,
                                                StringUtils.getString(R.string.save_fail),
                                                false
                                            )
                                        }
                                    } else {
                                        DisplayUtil.showSnackBar(
                                            (context as AppCompatActivity).window.decorView,
                                            StringUtils.getString(R.string.save_fail),
                                            false
                                        )
                                    }
                                } else {
                                    DisplayUtil.showSnackBar(
                                        (context as AppCompatActivity).window.decorView,
                                        StringUtils.getString(R.string.warn_storage_permission),
                                        false
                                    )
                                }
                            }
                        // The dismiss runs right after subscribing, not after the permission
                        // answer. The result lambda can therefore run after the dialog has closed,
                        // still reading the captured viewHolder.
                        tDialog.dismiss()
                    }
                    R.id.cancel_button -> {
                        tDialog.dismiss()
                    }
                }

            }

        }


        /**
         * Turns the shared verify layout into a Google-code-only prompt. The confirm button reads
         * the code from the Google field. An empty code shows a toast and goes no further.
         * Otherwise the code is stored in codeRef and handed to the callback.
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

                // Every section is hidden first, including the Google layout, which is then shown
                // again below. The net result is that only the Google section is visible.
                viewHolder?.setVisibility(R.id.cv_content_mobile, false)
                viewHolder?.setVisibility(R.id.tv_mobile_title, false)
                viewHolder?.setVisibility(R.id.rl_google_layout, false)
                viewHolder?.setVisibility(R.id.cv_content_mail, false)
                viewHolder?.setVisibility(R.id.rl_mail_layout, false)

                viewHolder?.setText(R.id.tv_google_title, context.getString(R.string.personal_text_googleCode))
                viewHolder?.setVisibility(R.id.rl_google_layout, true)
                // The confirm button is enabled from the start, so a tap always reaches the
                // listener and the empty check inside it does the gating.
                run {
                    viewHolder?.getView<CommonlyUsedButton>(R.id.tv_confirm)
                        ?.setEnable(true)
                }

                viewHolder?.getView<CommonlyUsedButton>(R.id.tv_confirm)
                    ?.setListener(object : CommonlyUsedButton.ButtonListener {
                        override fun onClick() {

                            val codeGoogle =
                                viewHolder?.getView<ComVerifyView>(R.id.cv_content_google)?.getCode()

                            // An empty or missing code stops here, so onVerify is never called
                            // without a code.
                            if (TextUtils.isEmpty(codeGoogle)) {
                                ToastUtils.show(context.getString(R.string.toast_no_mobile_code))
                                return
                            } else {
                                // The field is read a second time. The elvis operator stores "" if
                                // the view cannot be found, so codeRef never holds null.
                                codeRef.element =
                                    viewHolder?.getView<ComVerifyView>(R.id.cv_content_google)
                                        ?.getCode() ?: ""
                            }

                            // The callback is called once a code has been entered, with the
                            // current codeRef value.
                            callback.onVerify("", "", codeRef.element, "")

                        }
                    })
            }
        }

        /** Asks to confirm the content (under the title when given): confirm runs the callback, cancel only closes. */
        fun showConfirmDialog(context: Context, content: String, callback: ActionCallback, confirmText: String = "", title: String = ""): TDialog =
            showDialog(
                context, R.layout.dialog_normal_content, DialogTextBinder(title, false, confirmText, context, "", content),
                ConfirmClickListener3(callback), intArrayOf(R.id.tv_cancel, R.id.tv_confirm_btn)
            )

        /** The nickname and real-name steps the user has still to take; "go to settings" runs the callback. */
        fun showVerifyDialog(context: Context, callback: ActionCallback): TDialog =
            showDialog(
                context, R.layout.dialog_verify_status, VerifyStatusBinder(context, Ref.ObjectRef<UserInfoData>().apply { element = userInfo() }),
                GoToSettingsClickListener(callback), intArrayOf(R.id.tv_goto_set, R.id.im_close)
            )

        /** The steps trading needs (nickname, Google or SMS check, real name); "go to settings" runs the callback. */
        fun showActionDialog(context: Context, callback: ActionCallback): TDialog =
            showDialog(
                context, R.layout.dialog_trading_status, TradingStatusBinder(1, null, userInfo()),
                GotoSetClickListener(callback), intArrayOf(R.id.iv_dialog_close, R.id.tv_goto_set)
            )

        /** Asks for a password: confirm hands it to the listener, cancel tells the listener and closes. */
        fun showInputDialog(context: Context, title: String, listener: OnPasswordConfirmListener, hint: String = ""): TDialog =
            showDialog(
                context, R.layout.dialog_pwd_input, PwdDialogBinder(title, hint, context, Ref.ObjectRef(), listener),
                SecurityCancelClickListener(listener), intArrayOf(R.id.tv_security_cancel)
            )

        /**
         * Asks for the codes of the checks the user has turned on (otype: what the codes are sent for): confirm
         * hands them to the callback, cancel tells it and closes.
         */
        fun showVerifyDialog(context: Context, otype: Int, callback: VerifyCallback, cancelable: Boolean = true): TDialog =
            showDialog(
                context, R.layout.dialog_verify_code,
                SecurityBindListener(userInfo(), false, otype, 0, context, codeRef(), codeRef(), codeRef(), codeRef(), callback),
                SecurityViewClickListener(callback), intArrayOf(R.id.tv_security_cancel), cancelable
            )

        /**
         * Asks for the codes of one check (verifyType 0 Google, 1 SMS, 2 email) or of all the user has on (-1); the
         * SMS code is sent for otype, the email code for emailOtype.
         */
        fun showCodeDialog(context: Context, verifyType: Int, otype: Int, callback: CodeSubmitCallback, emailOtype: Int = otype): TDialog {
            // The user info is read once, and both the email and the user object passed to the
            // binder come from the same snapshot.
            val user = userInfo()
            val binder = VerifyDialogBinder2(verifyType, context, user.email, otype, user, codeRef(), codeRef(), codeRef(), callback)
            // The wrapper calls the wrapped binder first and then sets the email view's otype. The
            // email view is already bound when emailOtype is applied, and emailOtype defaults to
            // otype.
            return showDialog(context, R.layout.dialog_verify_code, DialogBindListener { holder ->
                binder.bindView(holder)
                holder.getView<ComVerifyView>(R.id.cv_content_mail).setOtypeForEmail(emailOtype)
            }, VerifyCancelClickListener, intArrayOf(R.id.tv_security_cancel))
        }

        /** A list to pick one of, the selected one marked; the listener gets the list and the picked position. */
        fun showChoice(context: Context, list: ArrayList<String>, selected: Int, listener: ChoiceListener): TDialog {
            // The binder handles the list and its listener. No click ids are registered below, so
            // picks reach the caller only through this ChoiceListener.
            val binder = RecyclerBinder(list, R.layout.item_dialog_choice, context, listener)
            // After binding, the RecyclerView's adapter is cast to NewDialogAdapter to mark the
            // selected row. The binder must have installed that adapter type, or the cast throws.
            return showDialog(context, R.layout.dialog_choice_list, DialogBindListener { holder ->
                binder.bindView(holder)
                (holder.getView<RecyclerView>(R.id.rv_resolution).adapter as NewDialogAdapter).selected = selected
            }, null, intArrayOf(), gravity = Gravity.BOTTOM)
        }

        /** The red packet's poster, shared as a picture a moment after it shows (0.2 s when quick, else 2.5 s). */
        fun share(context: Context, packageBean: CreatePackageBean?, quick: Boolean): TDialog =
            showDialog(context, R.layout.dialog_share_red_package, ShareDialogBinder(context, packageBean, quick), null, intArrayOf())

        /** The platforms to share the bitmap to. */
        fun showShareDialog(context: Context, bitmap: Bitmap): TDialog =
            showDialog(
                context, R.layout.dialog_share_channels, null, ShareChannelClickListener(context, bitmap),
                intArrayOf(R.id.share_to_wx, R.id.share_to_wxcircle, R.id.share_to_qq, R.id.share_to_sina, R.id.cancel_button),
                gravity = Gravity.BOTTOM
            )

        /** Adds margin to the position or takes some out: the amount, negative for taking out, goes to the listener. */
        fun showPasswordDialog(context: Context, position: UserPositionBean.Position, listener: OnPasswordListener): TDialog {
            // The binder only stores the holder. The listener's lambdas read the amount text and
            // the add radio button when a button is clicked, which works because binding always
            // happens before any click. The element stays null until binding.
            val holder = Ref.ObjectRef<BindViewHolder>()
            return showDialog(
                context, R.layout.dialog_adjust_deposit, DialogBindListener { holder.element = it },
                AdjustDepositClickListener(
                    { holder.element.getView<EditText>(R.id.et_margin_amount).text.toString() }, context,
                    { holder.element.getView<RadioButton>(R.id.rb_margin_add).isChecked }, position, listener
                ),
                intArrayOf(R.id.iv_dialog_close, R.id.btn_adjust_deposit)
            )
        }

        /** Closes the position at the price and volume typed: "price/volume" goes to the listener. */
        fun showConfirmDialog(context: Context, position: UserPositionBean.Position, listener: OnPasswordListener): TDialog {
            // The typed price is kept in a Ref shared by PositionInputBinder, which fills it, and
            // PositionCloseListener, which reads it on the close button.
            val price = codeRef()
            // The volume is an IntRef shared in the same way between the binder and the close
            // listener, starting at 0.
            val volume = Ref.IntRef()
            return showDialog(
                context, R.layout.dialog_close_position, PositionInputBinder(position, price, volume),
                PositionCloseListener(volume, position, context, listener, price), intArrayOf(R.id.btn_close_position, R.id.btn_cancel)
            )
        }

        /**
         * What withdrawing needs (the phone bound, the real name verified; a row hides when its status is 0) with the
         * limits of each certification: its buttons open the binding and real-name screens.
         */
        fun show(context: Context, nickStatus: Int, phoneStatus: Int, featureBean: FeatureBean): TDialog =
            showDialog(
                context, R.layout.dialog_certification, CertificationBinder(nickStatus, phoneStatus, context, featureBean),
                BindActionClickListener(context), intArrayOf(R.id.go_to_bind, R.id.go_to_real, R.id.im_close)
            )

        /** Asks for a nickname: a valid one (4 to 20 letters, digits, _ or -) goes to the callback. */
        fun showNicknameDialog(context: Context, callback: NicknameCallback): TDialog {
            // The nickname typed is held in a Ref that the watcher binder updates and the confirm
            // listener reads.
            val nickname = codeRef()
            return showDialog(
                context, R.layout.dialog_nickname, NicknameWatcherBinder(nickname), NicknameConfirmListener(nickname, context, callback),
                intArrayOf(R.id.tv_confirm, R.id.ll_dialog_dismiss)
            )
        }

        /** Whether the field holds text. */
        fun checkInput(editText: EditText?): Boolean = !TextUtils.isEmpty(editText?.text)

        /**
         * Falls back to a blank UserInfoData when no user is stored, so the binders that take user
         * info always get an object.
         */
        private fun userInfo(): UserInfoData = LoginManager.getInstance().userInfo ?: UserInfoData()

        /**
         * Each call makes a new holder that starts empty, so no two dialogs or fields share typed
         * values.
         */
        private fun codeRef() = Ref.ObjectRef<String>().apply { element = "" }

        /** Builds the dialog from its layout, binder and click listener (for the views ids) and shows it. */
        private fun showDialog(
            context: Context, layoutRes: Int, binder: DialogBindListener?, listener: DialogViewClickListener?, ids: IntArray,
            cancelable: Boolean = true, gravity: Int = Gravity.CENTER
        ): TDialog = TDialog.Builder((context as FragmentActivity).supportFragmentManager)
            .setLayoutRes(layoutRes)
            .setScreenWidthAspect(context, if (gravity == Gravity.BOTTOM) 1f else 0.85f)
            .setGravity(gravity)
            .setCancelableOutside(cancelable)
            .setOnBindViewListener(binder)
            .addOnClickListener(*ids)
            .setOnViewClickListener(listener)
            .create()
            .show()
    }

    /** Told that the dialog's action (confirm, go to settings) was chosen. */
    interface ActionCallback {
        fun onAction()
    }

    /** Told the password typed, or that the dialog was cancelled. */
    interface OnPasswordConfirmListener {
        /**
         * Gets the typed password when the dialog is confirmed.
         */
        fun onConfirm(content: String)

        /**
         * Gets a call when the dialog is cancelled instead of confirmed.
         */
        fun onCancel()
    }

    /** Told what the dialog was confirmed with. */
    interface OnPasswordListener {
        fun onPassword(content: String)
    }

    /** Told the list and the position picked in it. */
    interface ChoiceListener {
        /**
         * Gets the same list that was shown together with the index of the row picked, so the
         * caller can read the chosen text.
         */
        fun onChoice(data: ArrayList<String>, index: Int)
    }

    /** Told the codes typed; one not asked for is "". */
    interface CodeSubmitCallback {
        /**
         * The codes come in the order phone, email, Google.
         */
        fun onSubmit(phoneCode: String?, emailCode: String?, googleCode: String?)
    }

    /** Told the codes and the password typed, or that the dialog was cancelled. */
    interface VerifyCallback {
        /**
         * Arguments come in the order SMS, email, Google, password. GoogleVerifyBinder fills only
         * the third one and passes "" for the rest.
         */
        fun onVerify(smsCode: String?, emailCode: String?, googleCode: String?, password: String?)

        /**
         * Gets a call when the verify dialog is cancelled.
         */
        fun onCancel()
    }

    /** Told the new email account, its code and the code sent to the old account. */
    interface EmailSubmitCallback {
        fun onSubmit(account: String, code: String, extra: String)
    }

    /** Told the image code typed. */
    interface CodeCallback {
        fun onCode(code: String)
    }

    /** Told the nickname confirmed. */
    interface NicknameCallback {
        /**
         * Gets the nickname only after it has been confirmed.
         */
        fun onNicknameConfirmed(nickname: String)
    }
}
