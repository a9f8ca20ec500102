/*
 * Binds coin rows in a recycler list, each showing an icon, a name and a selected marker, and
 * narrows the rows by a search string. getFilter lazily creates one CoinFilter bound to the list
 * given to the constructor. Android's Filter runs performFiltering on a worker thread and then
 * publishResults on the main thread. publishResults replaces shownCoins, reports it to the
 * optional listener and asks the adapter to redraw. An empty query restores the full list held in
 * allCoins.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.coin.CoinBean;
import com.belnotix.fine.utils.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectCoinAdapter extends BaseQuickAdapter implements Filterable {

    private int mode;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        convertItem(holder, (CoinBean) o);
    }

    /**
     * allCoins and shownCoins both start as the same list object as the adapter's data. The
     * filter's source and the full list stay identical until a filter result replaces shownCoins.
     */
    public SelectCoinAdapter(@NonNull List<CoinBean> datas, int mode) {
        super(R.layout.item_select_coin, datas);
        shownCoins = datas;
        allCoins = datas;
        this.mode = mode;
    }

    protected void convertItem(BaseViewHolder baseViewHolder, CoinBean coinBean) {
        if (coinBean == null) {
            return;
        }
        ImageLoader.load(mContext, coinBean.getIcon(), (ImageView) baseViewHolder.getView(R.id.iv_coin_icon));
        baseViewHolder.setText(R.id.tv_coin_name, coinBean.getName());
        baseViewHolder.setVisible(R.id.iv_selected, coinBean.isSelected());
    }

    private CoinFilter filter = null;
    private List<CoinBean> allCoins;
    private List<CoinBean> shownCoins;
    private CoinSelectListener listener = null;

    public interface CoinSelectListener {
        void onCoinsFiltered(List<CoinBean> coins);
    }

    public void setCoinSelectListener(CoinSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        // Created once; later calls return the same instance, which keeps searching the list that
        // shownCoins held at that first call.
        if (filter == null) {
            filter = new CoinFilter(shownCoins);
        }
        return filter;
    }

    class CoinFilter extends Filter {

        private List<CoinBean> coins = new ArrayList<>();

        public CoinFilter(List<CoinBean> coins) {
            this.coins = coins;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            // Null and empty both take this branch; a query of only spaces does not, and it trims
            // to "" below, which every name contains.
            if (TextUtils.isEmpty(charSequence)) { //重新加载最新的数据源
                results.values = allCoins;
                results.count = allCoins.size();
            } else {
                List<CoinBean> matchedCoins = new ArrayList<>();

                for (CoinBean item : coins) {
                    // Matching is a case-insensitive substring test: the query " BT " becomes
                    // "bt", which matches the name "BTC" but not "Bitcoin".
                    String name = item.getName().toLowerCase();
                    String filterName = charSequence.toString().trim().toLowerCase();
                    if (name.contains(filterName)) {
                        matchedCoins.add(item);
                    }
                }

                results.values = matchedCoins;
                results.count = matchedCoins.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            shownCoins = (List<CoinBean>) filterResults.values; //拿到过滤后的数据并显示
            if (listener != null) {
                listener.onCoinsFiltered(shownCoins);
            }
            Log.d(TAG, "publishResults===" + shownCoins.size());
            SelectCoinAdapter.this.notifyDataSetChanged();
            SelectCoinAdapter.this.notifyItemRangeChanged(0, shownCoins.size());
        }

    }

}
