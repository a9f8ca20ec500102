/*
 * Binds each CoinMapBean into an item_change_coin_map row showing the pair's base coin, its quote
 * market, the coin icon and a selection mark.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.coin.CoinMapBean;
import com.belnotix.fine.utils.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChangeCoinMapAdapter extends BaseQuickAdapter<CoinMapBean, BaseViewHolder> {

    public static final String TAG = ChangeCoinMapAdapter.class.getSimpleName();

    @Override
    protected void convert(BaseViewHolder helper, CoinMapBean item) {
        bindCoin(helper, item);
    }

    public ChangeCoinMapAdapter(@NonNull List<CoinMapBean> data) {
        super(R.layout.item_change_coin_map, data);

    }

    protected void bindCoin(BaseViewHolder holder, CoinMapBean coinMap) {
        if (coinMap == null) {
            return;
        }
        Log.d(TAG, "==symbol:===" + coinMap.toString());
        // The name must contain "/". "BTC/USDT" gives "BTC" as the title and icon key and "/USDT"
        // as the market, while a name without "/" leaves one element and vg[1] throws.
        String[] vg = coinMap.getName().split("/");
        holder.setText(R.id.tv_coin_big, vg[0]);
        holder.setText(R.id.tv_market, "/"+vg[1]);
        ImageLoader.loadCoin(mContext, vg[0], (ImageView) holder.getView(R.id.icon_iv));
        // Visibility is set in both branches, so a recycled row never keeps a stale selection
        // mark.
        if (coinMap.isSelected()) {
            holder.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_selected).setVisibility(View.GONE);
        }
    }
}
