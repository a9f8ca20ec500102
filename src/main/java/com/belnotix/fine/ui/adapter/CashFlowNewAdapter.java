/*
 * RecyclerView adapter that binds CashFlowwithdraw.Finance rows into item_cashflow_com. The row's
 * shape is picked by the mode field and, in mode 3, by comparing the row's inUserId with
 * currentUserId. Every mode parses a numeric time string with Long.parseLong, formats it through
 * TimeFormatter, and scales the amount with 4 before formatting it. Callers should set the mode,
 * and for mode 3 the user id, before rows bind, because neither setter refreshes the list.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belnotix.fine.R;
import com.belnotix.fine.new_version.utils.TimeFormatter;
import com.belnotix.fine.bean.fund.CashFlowwithdraw;
import com.belnotix.fine.utils.ClipboardUtils;
import com.belnotix.fine.utils.NumberUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CashFlowNewAdapter extends BaseQuickAdapter<CashFlowwithdraw.Finance, BaseViewHolder> {

    /**
     * 0 转入  1 转出  2 互转  3 场内外划转
     */
    int mode = 0;

    /**
     * Compared with each row's inUserId only in mode 3; with the default 0, only rows whose
     * inUserId is 0 count as matching.
     */
    int currentUserId = 0;

    @Override
    protected void convert(BaseViewHolder helper, CashFlowwithdraw.Finance item) {
        bindFinance(helper, item);
    }

    public CashFlowNewAdapter(@NonNull List<CashFlowwithdraw.Finance> data) {
        super(R.layout.item_cashflow_com, data);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setCurrentUserId (int currentUserId){
        this.currentUserId = currentUserId;
    }
    public int getCurrentUserId(){
        return currentUserId;
    }

    protected void bindFinance(BaseViewHolder holder, CashFlowwithdraw.Finance finance) {
        if (finance == null) {
            return;
        }
        Log.d(TAG, "=====item:==" + finance.toString());
        // A time string that is null or not a plain integer makes Long.parseLong throw
        // NumberFormatException during binding.
        switch (mode) {
            case 0:
                holder.setText(R.id.address_tv, finance.getAddressTo());
                // Mode 0 takes its time from getCreateTime, and mode 1 from getCreatedAt.
                holder.setText(R.id.data_tv, TimeFormatter.formatDateTime(Long.parseLong(finance.getCreateTime())));
                holder.setText(R.id.amount_tv, "+" + NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                break;
            case 1:
                Log.e(TAG, "convert: "+finance.getAmount() );
                holder.setText(R.id.address_tv, finance.getAddressTo());
                // Time strings are passed through formatTime in every mode.
                holder.setText(R.id.data_tv, TimeFormatter.formatDateTime(Long.parseLong(finance.getCreatedAt())));
                holder.setText(R.id.amount_tv, "-" + NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                holder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
                break;
            case 2:
                // The label comes from the pair of inWalletType and outWalletType, e.g. in
                // "NORMAL" with out "OTC" takes this first branch. Constants sit on the left of
                // equals, so null types just fail to match, and a pair outside these six sets no
                // label or icon.
                if("NORMAL".equals(finance.getInWalletType())&&"OTC".equals(finance.getOutWalletType())){
                    holder.setText(R.id.address_tv, "钱包转入法币");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }else if("OTC".equals(finance.getInWalletType())&&"NORMAL".equals(finance.getOutWalletType())){
                    holder.setText(R.id.address_tv, "法币转入钱包");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }else if("NORMAL".equals(finance.getInWalletType())&&"INVEST".equals(finance.getOutWalletType())){
                    holder.setText(R.id.address_tv, "钱包转入财富");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }else if("INVEST".equals(finance.getInWalletType())&&"NORMAL".equals(finance.getOutWalletType())){
                    holder.setText(R.id.address_tv, "财富转至钱包");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
                }else if("OTC".equals(finance.getInWalletType())&&"INVEST".equals(finance.getOutWalletType())){
                    holder.setText(R.id.address_tv, "法币转入财富");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }else if("INVEST".equals(finance.getInWalletType())&&"OTC".equals(finance.getOutWalletType())){
                    holder.setText(R.id.address_tv, "财富转至法币");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
                }
                holder.setText(R.id.data_tv, TimeFormatter.formatDateTime(Long.parseLong(finance.getCreateTime())));
                holder.setText(R.id.amount_tv, NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                break;
            case 3:
                // When the current user is the row's inUserId, the row reads as moved out with the
                // outgoing arrow; otherwise it reads as moved in. For example, with currentUserId
                // 42 a row with inUserId 42 takes the first branch and one with inUserId 7 takes
                // the second.
                if(currentUserId==(finance.getInUserId())){
                    holder.setText(R.id.address_tv, "转出场外");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
                }else{
                    holder.setText(R.id.address_tv, "转入场内");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }

                holder.setText(R.id.data_tv, TimeFormatter.formatDateTime(Long.parseLong(finance.getCreateTime())));
                holder.setText(R.id.amount_tv, NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                break;
        }
    }

}
