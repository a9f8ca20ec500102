/*
 * Binds transfer records to the cash-flow row. For each row it decides whether the logged-in user
 * sent or received the transfer, then picks the title, arrow icon and sign to match.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.fund.TransferRecordBean;
import com.belnotix.fine.manager.LoginManager;
import com.belnotix.fine.utils.NumberUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransferRecordAdapter extends BaseQuickAdapter {
	int type = 0;

	@Override
	protected void convert(BaseViewHolder holder, Object o) {
		convertItem(holder, (TransferRecordBean.data) o);
	}

	public TransferRecordAdapter(@NonNull List datas) {
		super(R.layout.item_cashflow_com, datas);

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	protected void convertItem(BaseViewHolder baseViewHolder, TransferRecordBean.data item) {
		if (item == null) {
			return;
		}

		Log.d(TAG, "=====item:==" + item.toString());

		// The user's id is read from LoginManager for each comparison. The sender test runs first,
		// so a transfer to oneself shows as outgoing with the recipient's nickname.
		if (LoginManager.getInstance().getUserInfo().getId() == item.getFromUid()) {
			baseViewHolder.setText(R.id.tv_title, item.getToUserNickname());
			baseViewHolder.setImageResource(R.id.transaction_img, R.mipmap.img_out_arrow);
			baseViewHolder.setText(R.id.tv_status, "-" + NumberUtils.format(NumberUtils.scale(item.getAmount(), 4).toString()));
		}else if (LoginManager.getInstance().getUserInfo().getId() == item.getToUid()) {
			baseViewHolder.setText(R.id.tv_title, "转入账户");
			baseViewHolder.setImageResource(R.id.transaction_img, R.mipmap.img_from_inner);
			baseViewHolder.setText(R.id.tv_status, "+" + NumberUtils.format(NumberUtils.scale(item.getAmount(), 4).toString()));
		}


		// If the user matches neither side, title, icon and amount stay unset, and a recycled row
		// keeps its earlier values. The time is always set, with ctime read as epoch milliseconds
		// in the device's default time zone.
		baseViewHolder.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.getCtime())));

	}
}
