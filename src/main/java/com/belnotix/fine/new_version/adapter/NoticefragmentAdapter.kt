package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.dev.NoticeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The notices' rows: a notice's title (a tap opens its text).
 */
class NoticefragmentAdapter(data: ArrayList<NoticeBean.NoticeInfo>) :
    BaseQuickAdapter<NoticeBean.NoticeInfo, BaseViewHolder>(R.layout.item_notice, data) {
    override fun convert(helper: BaseViewHolder, item: NoticeBean.NoticeInfo?) {
        // A null notice or title leaves the row's title empty.
        helper.setText(R.id.tv_title, item?.title)
    }
}
