/*
 * Shows a full-screen password dialog anchored to the bottom, and passes the trimmed, non-empty
 * entry to the registered AssetsCertListener. setAssetsCertListener must be called before confirm
 * is tapped, otherwise the entry reaches no one. onCreateDialog inflates the layout and wires the
 * close and confirm buttons. It then shows the dialog and restyles its window over a snapshot of
 * the host screen.
 */
package com.belnotix.fine.ui.dialog

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.ViewBitmapUtils
import com.belnotix.fine.wedegit.ClearEditText
import com.trello.rxlifecycle2.components.support.RxDialogFragment

class AssetsPassDialogFragment() : RxDialogFragment() {

    var mListener: AssetsCertListener? = null


    interface AssetsCertListener{
        fun onAssetsCert(pass : String)
    }

    fun setAssetsCertListener(listener: AssetsCertListener){
        mListener = listener
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //获取布局填充器
        val inflater = activity?.layoutInflater
        //将自定义的布局文件设置给dialog
        val view = inflater?.inflate(R.layout.fragment_assets_pass_dialog, null)
        view?.let {
            view?.findViewById<ImageView>(R.id.iv_close)?.let {
                it.setOnClickListener {
                    dismiss()
                }
            }
        }
        view?.let {
            view.findViewById<Button>(R.id.btn_confirm)?.let {
                it.setOnClickListener {
                    var etPass = view.findViewById<ClearEditText>(R.id.et_pass).text.toString().trim()
                    // Whitespace-only input trims to empty and is ignored. Confirm never dismisses
                    // the dialog, so closing it is left to the listener or the close icon.
                    if (TextUtils.isEmpty(etPass)){
                        return@setOnClickListener
                    }
                    mListener?.onAssetsCert(etPass)
                }
            }
        }
        // activity!! throws if the fragment is not attached when the dialog is created.
        val builder = Dialog(activity!!, R.style.LoginDialogStyle)
        builder.setContentView(view!!)
        builder.show()
        val window = builder.window!!
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The activity's decor view is captured at this moment and becomes the window background,
        // so the dialog sits over a still image of the screen behind it.
        val bitmap = ViewBitmapUtils.viewToBitmap(activity!!.window.decorView)
        window.setBackgroundDrawable(BitmapDrawable(resources,bitmap));
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)

        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.dimAmount = 0.8f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        return builder
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
