/*
 * Binds saved withdrawal addresses and shows each entry's label. An address that carries a tag
 * after an underscore is split into separate address and tag views.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.address.AddressBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class WithdrawAddressAdapter extends BaseQuickAdapter {
	private int type = 0;

	@Override
	protected void convert(BaseViewHolder holder, Object o) {
		convertItem(holder, (AddressBean.Address) o);
	}

	public WithdrawAddressAdapter(@NonNull ArrayList<AddressBean.Address> datas) {
		super(R.layout.item_withdraw_address, datas);
	}


	protected void convertItem(BaseViewHolder baseViewHolder, AddressBean.Address item) {

		if (item == null) {
			return;
		}

		// A null or empty address leaves both address views untouched, while the label below is
		// still set.
		if(!TextUtils.isEmpty(item.getAddress())){

			// "abc_123" shows "abc" with the tag "123"; with more underscores, as in "a_b_c", only
			// the first two parts are shown.
			String addressCoinTag[] = item.getAddress().split("_");

			if(addressCoinTag!=null&&addressCoinTag.length>1){
				// Passing true to setGone makes the tag view visible; the else branch hides it.
				baseViewHolder.setGone(R.id.tv_address_tag, true);
				baseViewHolder.setText(R.id.tv_address, addressCoinTag[0]);
				baseViewHolder.setText(R.id.tv_address_tag, addressCoinTag[1]);
			}else{
				baseViewHolder.setText(R.id.tv_address, item.getAddress());
				baseViewHolder.setGone(R.id.tv_address_tag, false);

			}

		}

		baseViewHolder.setText(R.id.tv_address_name, item.getLabel());


	}

	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}
}
