/*
 * Binds each UserSenderBean to an item_withdraw_payee row. Each row shows the payee's name,
 * account number and phone, plus the name, address and SWIFT code of both the agent bank and the
 * due bank. Several child views are registered so that their taps reach the item-child click
 * listener set by the screen. addRecordData replaces or extends the backing list and redraws all
 * rows, and setSelectAddr stores an index and also redraws.
 */
package com.belnotix.fine.ui.adapter

import com.belnotix.fine.R
import com.belnotix.fine.bean.UserSenderBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WithdrawpayeeNewAdapter(data: ArrayList<UserSenderBean>)  : BaseQuickAdapter<UserSenderBean, BaseViewHolder>(R.layout.item_withdraw_payee, data){

    internal var position = 0
    internal var inuserid = 0
    override fun convert(helper: BaseViewHolder, item: UserSenderBean?) {
        item?.let {
            // The last name comes first, so payeeLastName "Smith" and payeeFirstName "Ann" show as
            // "Smith Ann".
            helper.setText(R.id.tv_payee_name, "${it.payeeLastName} ${it.payeeFirstName}")
            helper.setText(R.id.tv_account_number, it.accountNumber)
            helper.setText(R.id.tv_phone_number, it.payeePhone)
            helper.setText(R.id.tv_agent_bank_name, it.agentBankName)
            helper.setText(R.id.tv_agent_bank_address, it.agentBankAddress)
            helper.setText(R.id.tv_agent_bank_SWIFT_Code, it.agentSwiftCode)
            helper.setText(R.id.tv_due_bank_name, it.dueBankName)
            helper.setText(R.id.tv_due_bank_address, it.dueBankAddress)
            helper.setText(R.id.tv_due_bank_SWIFT_Code, it.dueSwiftCode)
            // Child clicks reach the adapter's item-child listener, which tells the default
            // checkbox, the row's actions and the delete icon apart by view id.
            helper.addOnClickListener(R.id.cb_is_default)
            helper.addOnClickListener(2131362220)
            helper.addOnClickListener(R.id.Set_default_address)
            helper.addOnClickListener(R.id.edit_text)
            helper.addOnClickListener(R.id.delete_text)
            helper.addOnClickListener(R.id.iv_delete_address)
        }
    }

    /**
     * With clear false the new records follow the existing ones, so a next page extends the list
     * and earlier rows are kept.
     */
    fun addRecordData(records: ArrayList<UserSenderBean>, clear: Boolean) {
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
