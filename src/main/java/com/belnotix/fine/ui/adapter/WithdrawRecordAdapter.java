/*
 * Binds cash-flow finance entries to a shared row layout whose content depends on type, which
 * callers set through setType. Types 0 and 1 show transfers to an address as incoming or outgoing,
 * with a plus or minus sign and a matching icon. Type 2 shows an unsigned amount, and type 3
 * titles the row with the record id.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.fund.CashFlowBean;
import com.belnotix.fine.utils.NumberUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WithdrawRecordAdapter extends BaseQuickAdapter {
	int type = 0;

	@Override
	protected void convert(BaseViewHolder holder, Object o) {
		convertItem(holder, (CashFlowBean.Finance) o);
	}

	public WithdrawRecordAdapter(@NonNull List datas) {
		super(R.layout.item_cashflow_com, datas);

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		// setType does not refresh the list, so the new type only reaches rows bound afterwards
		// unless the caller notifies the adapter.
		this.type = type;
	}


	protected void convertItem(BaseViewHolder baseViewHolder, CashFlowBean.Finance item) {
		if(item==null){
			return;
		}

		switch (type){
			case 0:
				baseViewHolder.setText(R.id.tv_title, item.getAddressTo());
				baseViewHolder.setText(R.id.tv_time, item.getCreatedAt());
				baseViewHolder.setText(R.id.tv_status, "+"+ NumberUtils.format(NumberUtils.scale(item.getAmount(),4).toString()));
				baseViewHolder.setImageResource(R.id.transaction_img,R.mipmap.img_from_inner);
				break;
			case 1:
				baseViewHolder.setText(R.id.tv_title, item.getAddressTo());
				baseViewHolder.setText(R.id.tv_time, item.getCreatedAt());
				baseViewHolder.setText(R.id.tv_status, "-"+NumberUtils.format(NumberUtils.scale(item.getAmount(),4).toString()));
				baseViewHolder.setImageResource(R.id.transaction_img,R.mipmap.img_out_arrow);
				break;
			// Types 2 and 3 read getCreateTime instead of getCreatedAt and leave the icon as the
			// layout or a recycled row had it. Any other type sets nothing.
			case 2:
				baseViewHolder.setText(R.id.tv_title, item.getAddressTo());
				baseViewHolder.setText(R.id.tv_time, item.getCreateTime());
				baseViewHolder.setText(R.id.tv_status, NumberUtils.format(NumberUtils.scale(item.getAmount(),4).toString()));
				break;
			case 3:
				baseViewHolder.setText(R.id.tv_title, item.getId());
				baseViewHolder.setText(R.id.tv_time, item.getCreateTime());
				baseViewHolder.setText(R.id.tv_status, NumberUtils.format(NumberUtils.scale(item.getAmount(),4).toString()));
				break;

		}
	}
}
