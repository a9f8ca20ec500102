/*
 * RecyclerView adapter that binds each CashFlowBean.Finance into an item_cashflow_com row, with
 * the row's shape chosen by the adapter-wide mode. Modes 0 and 1 show the destination address, the
 * time and a signed amount. Mode 2 labels the transfer from its numeric transaction type, and mode
 * 3 fills only the amount.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.fund.CashFlowBean;
import com.belnotix.fine.utils.NumberUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CashFlowAdapter extends BaseQuickAdapter<CashFlowBean.Finance, BaseViewHolder> {

    /**
     * 0 转入  1 转出  2 互转  3 仅显示金额
     */
    int mode = 0;

    @Override
    protected void convert(BaseViewHolder helper, CashFlowBean.Finance item) {
        bindFinance(helper, item);
    }

    public CashFlowAdapter(@NonNull List<CashFlowBean.Finance> data) {
        super(R.layout.item_cashflow_com, data);

    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    protected void bindFinance(BaseViewHolder holder, CashFlowBean.Finance finance) {
        // A null item leaves the row exactly as it was.
        if (finance == null) {
            return;
        }
        Log.d(TAG, "=====item:==" + finance.toString());
        switch (mode) {
            case 0:
                holder.setText(R.id.address_tv, finance.getAddressTo());
                holder.setText(R.id.data_tv, finance.getCreatedAt());
                // The amount goes through NumberUtils.scale with 4, then NumberUtils.format. The
                // plus or minus sign comes from the mode, not from the amount.
                holder.setText(R.id.amount_tv, "+" + NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                break;
            case 1:
                holder.setText(R.id.address_tv, finance.getAddressTo());
                holder.setText(R.id.data_tv, finance.getCreatedAt());
                holder.setText(R.id.amount_tv, "-" + NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                holder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
                break;
            case 2:
                // Types 1 to 6 each map to one fixed label and icon, and only 4 and 6 use the
                // outgoing arrow. Any other type sets neither, so a reused row keeps its earlier
                // label and icon.
                if (finance.getTransactionType() == 1) {
                    holder.setText(R.id.address_tv, "钱包转入法币");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }
                if (finance.getTransactionType() == 2) {
                    holder.setText(R.id.address_tv, "法币转入钱包");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }
                if (finance.getTransactionType() == 3) {
                    holder.setText(R.id.address_tv, "钱包转入财富");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }
                if (finance.getTransactionType() == 4) {
                    holder.setText(R.id.address_tv, "财富转至钱包");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
                }
                if (finance.getTransactionType() == 5) {
                    holder.setText(R.id.address_tv, "法币转入财富");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
                }
                if (finance.getTransactionType() == 6) {
                    holder.setText(R.id.address_tv, "财富转至法币");
                    holder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
                }
                // Mode 2 reads getCreateTime, while modes 0 and 1 read getCreatedAt.
                holder.setText(R.id.data_tv, finance.getCreateTime());
                holder.setText(R.id.amount_tv, NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                break;
            case 3:
                // Only the amount is set here; address, time and icon keep whatever the layout or
                // an earlier bind left.
                holder.setText(R.id.amount_tv, NumberUtils.format(NumberUtils.scale(finance.getAmount(), 4).toString()));
                break;
        }
    }

}
