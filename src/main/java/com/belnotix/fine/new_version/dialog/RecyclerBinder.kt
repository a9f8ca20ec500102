/*
 * Fills the dialog's rv_resolution list with the given strings through NewDialogAdapter, using
 * layoutId for each row. Each tap is reported to the ChoiceListener with the full list and the
 * tapped index.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.new_version.adapter.NewDialogAdapter
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

/**
 * RecyclerView列表绑定器
 */
class RecyclerBinder(
    private val list: ArrayList<String>,
    private val layoutId: Int,
    private val context: Context,
    private val listener: DialogHelper.ChoiceListener
) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {
        var adapter = NewDialogAdapter(list, layoutId)
        var recyclerView: RecyclerView? = viewHolder?.getView(R.id.rv_resolution) as? RecyclerView
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        adapter.bindToRecyclerView(recyclerView)
        recyclerView?.setHasFixedSize(true)
        // The callback receives the same list the adapter shows, so list[position] is the tapped
        // string.
        adapter.setOnItemClickListener { _, _, posotion ->
            listener.onChoice(list, posotion)
        }
    }
}
