/*
 * Binds NewTransferBean.OTCTransferList records to the shared cash-flow row layout, showing each
 * record's transaction type, creation time and amount.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.versionbean.NewTransferBean;
import com.belnotix.fine.utils.NumberUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TransferAdapter extends BaseQuickAdapter {
	int type = 0;

	@Override
	protected void convert(BaseViewHolder holder, Object o) {
		convertItem(holder, (NewTransferBean.OTCTransferList) o);
	}

	public TransferAdapter(@NonNull List datas) {
		super(R.layout.item_cashflow_com, datas);

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	protected void convertItem(BaseViewHolder baseViewHolder, NewTransferBean.OTCTransferList item) {
		if (item == null) {
			return;
		}
		baseViewHolder.setText(R.id.tv_title, item.getTransactionType());
		baseViewHolder.setText(R.id.tv_time, item.getCreateTime());
		// The amount is scaled to four decimal places and formatted by NumberUtils. It always gets
		// a leading "+" whatever its value, so every row reads as an incoming amount.
		baseViewHolder.setText(R.id.tv_status, "+" + NumberUtils.format(NumberUtils.scale(item.getAmount(), 4).toString()));
	}
}
