/*
 * Builds an invitation screen from a two-type list: a header row (type 1) shows the awarded amount
 * and a nested, non-scrolling info list, and a record row (type 2) holds a nested, paginated
 * record list. The record state in recordList, total and recordAdapter is shared between binding
 * and setLoadData. Binding a type-2 row takes its list and total from the second data element's
 * recordBean and attaches a load-more handler. When more rows are needed, that handler calls the
 * registered OnLoadMoreListener, and the host answers by calling setLoadData with the next page.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.InvitationPowerComment
import com.belnotix.fine.bean.computing.InvitePowerRecordBean
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.wedegit.CustomLoadMoreView
import com.belnotix.fine.wedegit.ScLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 邀请算力适配器
 */
class InvitationPowerAdapter(data: MutableList<InvitationPowerComment>) :
        BaseMultiItemQuickAdapter<InvitationPowerComment, BaseViewHolder>(data) {

    private var infoAdapter: PowerInfoAdapter? = null
    private var recordAdapter: PowerRecordAdapter? = null
    private var total = 0
    /**
     * Backs recordAdapter; a type-2 bind replaces this list and setLoadData appends to it, so both
     * work on the same list object.
     */
    private var recordList = mutableListOf<InvitePowerRecordBean.Detail>()
    private var onLoad: OnLoadMoreListener? = null

    init {
        addItemType(1, R.layout.invitation_power_head)
        addItemType(2, R.layout.invitation_power_item)
    }

    override fun convert(helper: BaseViewHolder, item: InvitationPowerComment?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: InvitationPowerComment?) {
        when (item?.itemPosition) {
            1 -> {
                helper.setText(R.id.my_invitation_number, item.infoBean?.awarded.toString() + 'T')
                val pow = PowerInfoAdapter(item.infoBean?.isCreateNote, item.infoBean?.list)
                infoAdapter = pow
                var manager = ScLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                // Scrolling is disabled and nested scrolling is off, so the inner list lays out
                // fully inside the outer row instead of scrolling on its own.
                manager.setCanScroll(false)
                val view = helper.getView<RecyclerView>(R.id.recycler_invitation_power_info)
                view.setHasFixedSize(true)
                view.isNestedScrollingEnabled = false
                view.layoutManager = manager
                view.adapter = pow
                val effective = helper.itemView.findViewById<TextView>(R.id.invitation_effective_number)
                effective.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DialogUtil.showConfirm(mContext, mContext.getString(R.string.power_invitation_effective_tip), object : DialogUtil.ConfirmListener {
                            override fun confirm() {
                            }

                        }, mContext.getString(R.string.info_tip), mContext.getString(R.string.invitation_effective_number))
                    }
                })
            }
            2 -> {
                var records = helper.getView<RecyclerView>(R.id.recycler_invitation_power_record)
                // Records come from the adapter's second data element, not from item, so the data
                // list must hold at least two entries when this row binds.
                val date: InvitePowerRecordBean? = data[1].recordBean
                date?.let {
                    // The cast keeps the bean's own list object, so later appends in setLoadData
                    // also change that list.
                    recordList = it.list as MutableList<InvitePowerRecordBean.Detail>
                    total = it.total
                    // The empty placeholder is shown only when total is zero; a null recordBean
                    // leaves its visibility as it was.
                    if (total == 0) {
                        helper.getView<RelativeLayout>(R.id.invitation_empty).visibility = View.VISIBLE
                    } else {
                        helper.getView<RelativeLayout>(R.id.invitation_empty).visibility = View.GONE
                    }
                }

                recordAdapter = PowerRecordAdapter(recordList)
                records?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                records?.adapter = recordAdapter
                //自定义load样式
                recordAdapter?.setLoadMoreView(CustomLoadMoreView())

                recordAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        // Example: with total 25 and 10 rows loaded, onLoad is called; once
                        // appended pages bring the size to 25, the next request ends loading
                        // instead.
                        if (recordList.size >= total) {
                            recordAdapter?.loadMoreEnd()
                        } else {
                            onLoad?.onload()
                            // Completion is signalled right away, before the host's data arrives;
                            // the added rows appear when setLoadData notifies the adapter.
                            recordAdapter?.loadMoreComplete()
                        }
                    }
                }, records)
            }
        }
    }

    //接口回调刷新数据
    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        // Must be set before a load-more request fires, or the request completes without anything
        // being fetched.
        this.onLoad = onLoadMoreListener

    }

    public fun setLoadData(total: Int, list: MutableList<InvitePowerRecordBean.Detail>) {
        this.total = total
        for (detail in list) {
            // Each detail is rebuilt from its five fields before being appended; total is replaced
            // while the list only grows.
            recordList.add(InvitePowerRecordBean.Detail(detail.available, detail.email, detail.invitationTime, detail.mobileNumber, detail.uid))
        }
        recordAdapter?.notifyDataSetChanged()
    }

    interface OnLoadMoreListener {
        fun onload()
    }

}
