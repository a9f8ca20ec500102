package com.belnotix.fine.otc.dialog

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import com.belnotix.fine.R
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.listener.DialogBindListener

/**
 * The OTC dialogs: a list to pick a row from and a message to confirm.
 */
object DialogUtil {
    /** Told the row picked in a list dialog, or that the dialog was confirmed: each caller takes what its dialog tells. */
    interface ConfirmListener {
        /**
         * Empty defaults let each caller override only the one its dialog uses.
         */
        fun onSelect(position: Int) {}

        fun confirm() {}
    }

    /** The rows at the bottom of the screen; the one picked goes to the listener, the last one (cancel) only closes. */
    @JvmStatic
    fun show(context: Context, list: List<String>, listener: ConfirmListener): TDialog {
        val adapter = BottomListAdapter(list, R.layout.item_otc_list, list)
        // context must be a FragmentActivity; anything else fails the cast.
        val dialog = TDialog.Builder((context as FragmentActivity).supportFragmentManager)
            .setLayoutRes(R.layout.dialog_otc_list)
            .setScreenWidthAspect(context, 1f)
            .setGravity(Gravity.BOTTOM)
            .setOnBindViewListener(DialogBindListener { holder ->
                val rows = holder.getView<RecyclerView>(R.id.rv_list)
                // The rows are bound when the dialog's view is built, not before.
                rows.layoutManager = LinearLayoutManager(context)
                rows.adapter = adapter
            })
            .create()
        // Set after create because the listener needs the dialog it closes.
        adapter.setOnItemClickListener(dialog, ItemClickListener(list, listener))
        return dialog.show()
    }

    /**
     * The content (empty: the phone number is registered already, go to log in?) with cancel and confirm (its text
     * confirmText when given) under the title when given; confirming tells the listener.
     */
    @JvmStatic
    fun showConfirm(context: Context, content: String, listener: ConfirmListener, confirmText: String = "", title: String = ""): TDialog =
        DialogHelper.showConfirmDialog(context, content.ifEmpty { context.getString(R.string.registered_dialog_phone_msg) },
            object : DialogHelper.ActionCallback {
                // Only the action is passed on; onSelect is never called from this dialog.
                override fun onAction() = listener.confirm()
            }, confirmText, title)
}
