/*
 * Shows wallet-to-wallet transfer records in item_cashflow_com rows. Each record's in/out wallet
 * type pair becomes a localized label, and its time and amount are formatted. Callers feed pages
 * through addRecordData, which replaces or extends the backing list and then refreshes the whole
 * list. convert then runs for each row.
 */
package com.belnotix.fine.new_version.adapter

import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TransferRecordNewAdapter(data: MutableList<CashFlowwithdraw.Finance>) :
    BaseQuickAdapter<CashFlowwithdraw.Finance, BaseViewHolder>(R.layout.item_cashflow_com, data) {

    /**
     * 添加记录数据
     */
    fun addRecordData(records: MutableList<CashFlowwithdraw.Finance>, clear: Boolean) {
        // With clear=true the list starts over, as on a refresh. With false the records are
        // appended, so 20 rows plus 10 records gives 30.
        if (clear) data.clear()
        data.addAll(records)
        // Rebinds every row rather than only the inserted range.
        notifyDataSetChanged()
    }



    override fun convert(helper: BaseViewHolder, finance: CashFlowwithdraw.Finance?) {
        if (finance  != null) {

            // Each supported pair of NORMAL, OTC and INVEST maps to one of six strings. The
            // literal is on the left, so a null wallet type simply fails the match. A pair outside
            // these six, or the same type on both sides, sets neither label nor icon for the row.
            if ("NORMAL" == finance.inWalletType && "OTC" == finance.outWalletType) {
                helper.setText(
                    R.id.transaction_code,
                    mContext.getString(R.string.Wallet_transfer_to_fiat_currency1)
                )
                // All six directions share this icon, so only the label text tells them apart.
                helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
            } else if ("OTC" == finance.inWalletType && "NORMAL" == finance.outWalletType) {
                helper.setText(
                    R.id.transaction_code,
                    mContext.getString(R.string.Wallet_transfer_to_fiat_currency2)
                )
                helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
            }  else if ("NORMAL" == finance.inWalletType && "INVEST" == finance.outWalletType) {
                helper.setText(
                    R.id.transaction_code,
                    mContext.getString(R.string.Wallet_transfer_to_fiat_currency3)
                )
                helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
            } else if ("INVEST" == finance.inWalletType && "NORMAL" == finance.outWalletType) {
                helper.setText(
                    R.id.transaction_code,
                    mContext.getString(R.string.Wallet_transfer_to_fiat_currency4)
                )
                helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
            } else if ("OTC" == finance.inWalletType && "INVEST" == finance.outWalletType) {
                helper.setText(
                    R.id.transaction_code,
                    mContext.getString(R.string.Wallet_transfer_to_fiat_currency5)
                )
                helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
            } else if ("INVEST" == finance.inWalletType && "OTC" == finance.outWalletType) {
                helper.setText(
                    R.id.transaction_code,
                    mContext.getString(R.string.Wallet_transfer_to_fiat_currency6)
                )
                helper.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner)
            }
            // This record type reads createTime, while the withdraw adapter reads createdAt.
            helper.setText(R.id.transaction_time, TimeFormatter.formatDateTime(finance.createTime.toLong()))
            // The amount goes through NumberUtils.scale with 4 and then NumberUtils.format, and is
            // always shown with a leading plus sign.
            helper.setText(R.id.transaction_num, "+"+NumberUtils.format(NumberUtils.scale(finance.amount, 4).toString()))
        }
    }
}
