/*
 * Fills a dialog's level picker: SelectLevelAdapter lays out the items in a three-column grid, and
 * a tap paints the tapped cell in the main color with white text, then reports its position to the
 * confirm listener. The list and title go straight to the adapter.
 */
package com.belnotix.fine.otc.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.treaty.adapter.SelectLevelAdapter
import com.coorchice.library.SuperTextView
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import org.jetbrains.anko.textColor

class RecyclerBindListener(private val context: Context, private val list: ArrayList<Any>, private val title: String, private val listener: DialogUtil.ConfirmListener) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder) {
        val recyclerView: RecyclerView = viewHolder.getView(R.id.rv_select_level)

        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val adapter = SelectLevelAdapter(list, title)
        recyclerView.adapter = adapter
        // Binding the adapter to the RecyclerView lets the click handler look up the tapped cell's
        // view with getViewByPosition.
        adapter.bindToRecyclerView(recyclerView)
        recyclerView.setHasFixedSize(true)
        adapter.setOnItemClickListener { adapter, _, position ->
            val tvLevel = adapter?.getViewByPosition(position, R.id.tv_level_info) as SuperTextView
            tvLevel.setSolid(ContextCompat.getColor(context, R.color.main_color))
            tvLevel.textColor = ContextCompat.getColor(context, R.color.white)
            listener.onSelect(position)
        }
    }

}
