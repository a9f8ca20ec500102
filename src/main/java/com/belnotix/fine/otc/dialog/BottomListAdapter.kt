/*
 * Binds each string of a bottom-sheet dialog list into its row by writing it to the row's content
 * text view.
 */
package com.belnotix.fine.otc.dialog

import com.belnotix.fine.R
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.base.TBaseAdapter

class BottomListAdapter(private val data: List<String>, layoutResId: Int, list: List<String>?) : TBaseAdapter<String>(layoutResId, list) {
    override fun onBind(holder: BindViewHolder?, position: Int, t: String?) {
        // When the holder is null the safe call skips the bind entirely.
        holder?.setText(R.id.tv_content, t)
    }
}
