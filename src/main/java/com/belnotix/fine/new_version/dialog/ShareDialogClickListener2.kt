/*
 * Handles clicks inside a share dialog. The WeChat and WeChat Moments buttons build the same web
 * card from the app icon, a fixed title and description and the given shareUrl, then pass it to
 * Umeng's ShareAction with the shared ShareUtils.callback. The QQ and Sina buttons only show a
 * snackbar saying the feature is not yet open. Every handled button, cancel included, then
 * dismisses the dialog.
 */
package com.belnotix.fine.new_version.dialog

import android.app.Activity
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.utils.ShareUtils
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogViewClickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareDialogClickListener2 (private val context:Context,private val shareUrl:String):DialogViewClickListener{
    override fun onViewClick(viewHolder: BindViewHolder?, view: View, dialog: TDialog?) {
        when(view.id){
            R.id.share_to_wx -> {
                val image = UMImage(context, R.mipmap.img_app_icon)
                val web = UMWeb(shareUrl, "注册成为会员","您的好友邀请您加入Bright Wallet", image)
                // context must be an Activity, because it is cast for ShareAction; a non-Activity
                // context throws ClassCastException here, before the dialog is dismissed.
                ShareAction(context as Activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web).setCallback(ShareUtils.callback)
                    .share()
                // Dismiss is called as soon as share() returns; the share result is reported only
                // through ShareUtils.callback.
                dialog?.dismiss()
            }
            R.id.share_to_wxcircle -> {
                val image = UMImage(context, R.mipmap.img_app_icon)
                val web = UMWeb(shareUrl, "注册成为会员",
                    "您的好友邀请您加入Bright Wallet", image)
                ShareAction(context as Activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web).setCallback(ShareUtils.callback)
                    .share()
                dialog?.dismiss()
            }
            R.id.share_to_qq -> {
                // This cast is stricter than the share branches and needs an AppCompatActivity;
                // the snackbar is anchored to that window's decor view.
                DisplayUtil.showSnackBar((context as AppCompatActivity).window.decorView,
                    "暂时未开放此功能", false)
                dialog?.dismiss()
            }
            R.id.share_to_sina -> {
                DisplayUtil.showSnackBar((context as AppCompatActivity).window.decorView,
                    "暂时未开放此功能", false)
                dialog?.dismiss()
            }
            R.id.cancel_button -> {
                dialog?.dismiss()
            }
        }
    }

}
