/*
 * Shows the signed-in user's invite code, a QR code of their invite link and a poster chosen by
 * language, and lets the user copy the code or link or save the poster area as an image. onCreate
 * sets the layout, then initView fills the views from LoginManager's user info and stores it in
 * userinfo, then setonClick attaches the listeners. The copy listeners read that stored userinfo,
 * so initView must run before any click is handled. Saving asks for storage permission through
 * RxPermissions, renders rl_save_layout to a bitmap, writes it with ImageTools and reports each
 * outcome in a snackbar.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.bean.versionbean.NewLogoBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.ViewBitmapUtils
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.ImageLoader
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.QrCodeUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_invit_firends.*

class InvitFirendsActivity : NewBaseActivity() {
    // Set once in initView and read by both copy listeners; stays null if LoginManager has no user
    // info.
    var userinfo: UserInfoData? = null
    // Holds the most recently rendered poster and is replaced on every save attempt.
    var bitmap: Bitmap? = null

    companion object {
        /**
         * Needs no extras, because the screen reads all its data from LoginManager and
         * PublicInfoManager.
         */
        fun enter2(context: Context) {
            context.startActivity(Intent(context, InvitFirendsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invit_firends)
        title_layout?.flag = false
        initView()
        setonClick()
    }

    private fun setTopLogo() {
        val newLogo: NewLogoBean = PublicInfoManager.getNewLogo()
        if (!TextUtils.isEmpty(newLogo.logo_white)) {
            // The elvis return leaves setTopLogo without loading anything when the logo view is
            // absent.
            ImageLoader.load(this@InvitFirendsActivity, newLogo.logo_black, iv_logo ?: return)
        }
    }

    fun initView() {
        userinfo = LoginManager.getInstance().userInfo
        tv_invitecode_content?.text = userinfo?.inviteCode
        setTopLogo()
        // The QR bitmap is built at 300 by 300 from inviteUrl.
        iv_invit_url?.setImageBitmap(QrCodeUtils.createQrCode(userinfo?.inviteUrl, 300, 300))
        cbtn_save_url?.setEnable(true)
        cbtn_save_image?.setEnable(true)
        // Chinese locales get the online_chinese poster; every other language gets online_english.
        if (LanguageUtils.isChinese()) {
            iv_posters_layout?.setImageResource(R.mipmap.online_chinese)
        } else {
            iv_posters_layout?.setImageResource(R.mipmap.online_english)
        }
    }

    private fun setonClick() {
        ll_copy_layout.setOnClickListener {
            ClipboardUtils.copyText(userinfo?.inviteCode)
            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.common_tip_copySuccess), true)
        }
        cbtn_save_url?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                ClipboardUtils.copyText(userinfo?.inviteUrl)
                DisplayUtil.showSnackBar(window?.decorView, getString(R.string.common_tip_copySuccess), true)
            }
        })

        cbtn_save_image?.setListener(object : CommonlyUsedButton.ButtonListener {
            @SuppressLint("CheckResult")
            override fun onClick() {
                // The permission result arrives later in accept; the returned subscription is not
                // kept, which is why the CheckResult lint warning is suppressed.
                RxPermissions(this@InvitFirendsActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Consumer<Boolean> {
                    @Throws(Exception::class)
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            // If rl_save_layout is missing, accept returns here and no snackbar is
                            // shown.
                            bitmap = ViewBitmapUtils.viewToBitmap(rl_save_layout ?: return)
                            if (bitmap != null) {
                                // A failure is reported in two ways: when saveImage returns false,
                                // or when no bitmap could be rendered.
                                if (ImageTools.saveImage(this@InvitFirendsActivity, bitmap)) {
                                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.save_success), true)
                                } else {
                                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.save_fail), false)
                                }
                            } else {
                                DisplayUtil.showSnackBar(window?.decorView, getString(R.string.save_fail), false)
                            }
                        } else {
                            // Reached when the user denies the storage permission; nothing is
                            // rendered or saved.
                            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.warn_storage_permission), false)
                        }
                    }
                })
            }
        })

    }
}
