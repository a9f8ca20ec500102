/*
 * Binds each AddressnewBean to an item_withdraw_address row, showing its address and label text.
 * Taps on the delete icon go to the item-child click listener set by the screen.
 */
package com.belnotix.fine.ui.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.address.AddressnewBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WithdrawaddressNewAdapter(data: ArrayList<AddressnewBean>)  : BaseQuickAdapter<AddressnewBean, BaseViewHolder>(R.layout.item_withdraw_address, data){

    internal var position = 0
    internal var inuserid = 0
    override fun convert(helper: BaseViewHolder, item: AddressnewBean?) {
        item?.let {
            helper.setText(R.id.tv_address_tag, it.address)
            helper.setText(R.id.tv_default_tag, it.label)

            helper.addOnClickListener(R.id.iv_delete_address)
        }
    }

    /**
     * When clear is true the list is replaced; otherwise the records are appended after the
     * current rows. Every row is then redrawn.
     */
    fun addRecordData(records: ArrayList<AddressnewBean>, clear: Boolean) {
        if (clear) {
            data.clear()
        }
        data.addAll(records)
        notifyDataSetChanged()
    }

    fun setSelectAddr(position : Int){
        inuserid = position
        notifyDataSetChanged()
    }
}
