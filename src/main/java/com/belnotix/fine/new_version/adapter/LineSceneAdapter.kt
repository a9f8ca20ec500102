/*
 * Shows a list of scene labels in which one row is highlighted. convert hands each row to
 * bindScene, which compares the row's adapter position with the stored position to choose the
 * selected or unselected background, then writes the scene's keyText. setSelectPosition stores a
 * new index and redraws every row, so the old highlight is cleared and the new one is drawn.
 */
package com.belnotix.fine.new_version.adapter

import android.widget.RelativeLayout
import com.belnotix.fine.R
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 功能描述: 场景 adapter
 */
class LineSceneAdapter(
    data: List<CashFlowSceneBean.Scene>?,
    var position: Int = 0
) : BaseQuickAdapter<CashFlowSceneBean.Scene, BaseViewHolder>(
    R.layout.item_new_screening_label,
    data
) {
    override fun convert(helper: BaseViewHolder, fillItem: CashFlowSceneBean.Scene) {
        bindScene(helper, fillItem)
    }

    /**
     * 选中的位置
     */
    fun setSelectPosition(position: Int) {
        this.position = position
        notifyDataSetChanged()
    }

    /**
     * 填充 场景
     */
    private fun bindScene(helper: BaseViewHolder?, scence: CashFlowSceneBean.Scene?) {
        // 设置位置
        if (position == helper?.adapterPosition) {
            // The default position of 0 means the first row is highlighted before any selection is
            // made.
            helper!!.getView<RelativeLayout>(R.id.layout_screen_label_s).setBackgroundResource(R.drawable.bg_new_select_style)
        } else {
            helper?.getView<RelativeLayout>(R.id.layout_screen_label_s)?.setBackgroundResource(R.drawable.bg_new_unselect_style)
        }

        // If the scene is null, null is passed as the label text.
        helper?.setText(R.id.tv_screen_label, scence?.keyText)
    }

}
