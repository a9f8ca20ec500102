package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.ColorUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The options of a choice dialog, the one chosen before in the main colour.
 */
class NewDialogAdapter(data: ArrayList<String>, layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    /** The position of the option chosen before, -1 for none. */
    var selected = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_choice, item)
        // This compares the row's adapter position with selected; -1 matches no row. After
        // changing selected, notify the adapter to recolour the rows already shown.
        helper.setTextColor(R.id.tv_choice, ColorUtil.getColor(if (helper.adapterPosition == selected) R.color.main_blue else R.color.text_color))
    }
}
