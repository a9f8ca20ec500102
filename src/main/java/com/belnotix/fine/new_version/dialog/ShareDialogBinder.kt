/*
 * Fills a red-packet share card with a logo, a QR code of the packet URL, the coin symbol and the
 * sender's name. It sets a language-specific background, which Glide later replaces with the
 * packet's remote background. After a delay it renders the card to a bitmap, requests storage
 * write permission, saves the image and opens a share chooser; if permission is denied it shows a
 * snackbar. The context is cast to FragmentActivity, Activity and AppCompatActivity, so it must be
 * all three.
 */
package com.belnotix.fine.new_version.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.belnotix.fine.R
import com.belnotix.fine.bean.redpackage.CreatePackageBean
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.utils.ViewBitmapUtils
import com.belnotix.fine.utils.ImageLoader
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.QrCodeUtils
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import org.jetbrains.anko.backgroundResource

internal class ShareDialogBinder(private val context: Context, private val packageBean: CreatePackageBean?, private val quick: Boolean) : DialogBindListener {

    override fun bindView(viewHolder: BindViewHolder?) {
        val logo = viewHolder?.getView<ImageView>(R.id.iv_logo)
        val logoBean = PublicInfoManager.getNewLogo()
        if (!TextUtils.isEmpty(logoBean?.logo_white))
            ImageLoader.load(context, logoBean?.logo_black, logo)
        val qrcodeIson = viewHolder?.getView<ImageView>(R.id.iv_qr_code)
        // The QR bitmap is 300 by 300 pixels and encodes the packet URL.
        qrcodeIson?.setImageBitmap(QrCodeUtils.createQrCode(packageBean?.url, 300, 300))
        val tvSymbolCoin = viewHolder?.getView<TextView>(R.id.tv_symbol_coin)
        val length = packageBean?.coinSymbol?.length ?: 0
        // A symbol longer than four characters gets 12 (for example "ABCDE", length 5); otherwise
        // it gets 16. A null symbol counts as length 0 and gets 16.
        if (length > 4) {
            tvSymbolCoin?.setTextSize(12f)
        } else {
            tvSymbolCoin?.setTextSize(16f)
        }
        // toString on a null symbol produces "null", which is shown upper-cased as "NULL".
        tvSymbolCoin?.text = packageBean?.coinSymbol.toString().toUpperCase()
        val tvCenterNumber = viewHolder?.getView<TextView>(R.id.tv_center_number)
        // The sender's nickname fills the placeholder in the localized format string.
        tvCenterNumber?.text = String.format(context.getString(R.string.redpacket_send_from), packageBean?.nickName)
        val layout = viewHolder?.getView<ConstraintLayout>(R.id.ly_red_package)
        if (LanguageUtils.isChinese()) {
            //中文，加载中文背景
            layout?.let {
                it.backgroundResource = R.mipmap.online_chinese
            }
        } else {
            layout?.let {
                it.backgroundResource = R.mipmap.online_english
            }
        }

        // The load is asynchronous and tied to the activity's lifecycle. When it finishes,
        // BackgroundImageTarget overwrites the mipmap background set above.
        Glide.with(context as FragmentActivity)
                .load(packageBean?.background)
                .into(BackgroundImageTarget(layout))
        // Handler() uses the calling thread's Looper, so the delayed block runs on the thread that
        // called bindView.
        val handler = Handler()
        // The snapshot shows whatever background is in place when the delay ends. The remote image
        // appears only if Glide finishes within 200 ms (quick) or 2500 ms.
        val time = if (quick) 200L else 2500L
        handler.postDelayed({
            if (layout != null) {
                // The bitmap is captured before the permission request, so it reflects the layout
                // as it was when the delay ended.
                val b = ViewBitmapUtils.viewToBitmap(layout)
                RxPermissions(context as Activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { aBoolean ->
                            if (aBoolean) {
                                if (b != null) {
                                    // The returned Uri is attached as the shared stream. Nothing
                                    // is shared when the bitmap is null.
                                    val imageUri = ImageTools.saveImage(context, packageBean?.url, b)
                                    val shareIntent = Intent("android.intent.action.SEND")
                                    shareIntent.type = "image/*"
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                                    context.startActivity(Intent.createChooser(shareIntent, "分享"))
                                }
                            } else {
                                // On denial, the snackbar is attached to the activity window's
                                // decor view.
                                val view = (context as AppCompatActivity).window?.decorView
                                DisplayUtil.showSnackBar(view, context.getString(R.string.warn_storage_permission), false)
                            }
                        }
            }
        }, time)
    }
}
