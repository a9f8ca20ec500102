package com.belnotix.fine.treaty.adapter

import com.belnotix.fine.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The levels to pick from, each with the title after it (e.g. "10" and "X": "10X").
 */
class SelectLevelAdapter(data: ArrayList<Any>, private val title: String) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_select_level, data) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // item is shown through its string form, so any type works: "10" and "X" give "10X".
        helper.setText(R.id.tv_level_info, "$item$title")
    }
}
