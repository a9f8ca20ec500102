/*
 * Generic RecyclerView adapter that hands item count, view types, view creation, binding and
 * clicks to an AdapterDelegate, and adds an optional load-more footer. With hasFooter set, the
 * last position of the delegate's count becomes the footer, so that count must include the footer
 * row. Binding the footer calls onLoadMore once and sets loadingMore. Further footer binds are
 * ignored until the caller calls setLoadingMore(false) after the load ends.
 */
package com.belnotix.fine.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotix.fine.R;

import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * Delegate view types must avoid this value, since createHolder inflates the footer layout for
     * it whether or not hasFooter is set.
     */
    public static final int ITEM_TYPE_FOOTER = 20;
    private AdapterDelegate delegate;
    private Context context;
    private List<T> dataList;
    private boolean hasFooter;
    private boolean loadingMore;

    /**
     * Declared without a modifier, so the interface is package-private and only code in this
     * package can implement it.
     */
    interface AdapterDelegate {
        void onLoadMore();

        int getItemCount();

        View onCreateView(ViewGroup parent, int viewType);

        void onBindViewHolder(BaseViewHolder2 holder, int position);

        void onItemClick(BaseViewHolder2 holder, int position);

        int getItemViewType(int position);
    }

    public void setDelegate(AdapterDelegate delegate) {
        this.delegate = delegate;
    }


    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            return new BaseViewHolder2(view);
        } else {
            if (delegate != null) {
                View view = delegate.onCreateView(parent, viewType);
                return new BaseViewHolder2(view);
            } else {
                // Without a delegate, rows get an empty plain View, though getItemCount then
                // reports zero anyway.
                View view = new View(context);
                return new BaseViewHolder2(view);
            }
        }
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        // Refreshes all rows so the last position is re-typed as footer or item.
        notifyDataSetChanged();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void bindViewHolder(final BaseViewHolder2 holder, final int position) {
        // The footer never reaches the delegate's onBindViewHolder and never gets a click
        // listener.
        if (hasFooter && holder.getItemViewType() == ITEM_TYPE_FOOTER) {
            if (loadingMore) {
                return;
            } else {
                delegate.onLoadMore();
                loadingMore = true;
                return;
            }
        }
        if (delegate != null) {
            delegate.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards the slot just past the data: with 10 items plus a footer the count is
                    // 11, and position 10 is skipped. The check uses the position captured at bind
                    // time, while the callback gets the holder's current adapter position.
                    if (position != dataList.size()) {
                        delegate.onItemClick(holder, holder.getAdapterPosition());
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder2) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before asking the delegate, so the delegate is never asked for the last
        // position's type while a footer is shown.
        if (hasFooter && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        if (delegate != null) {
            return delegate.getItemViewType(position);
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (delegate != null) {
            return delegate.getItemCount();
        }

        return 0;
    }

    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        private SparseArray<View> views;

        public BaseViewHolder2(View view) {
            super(view);
            views = new SparseArray<>();
        }

        /**
         * Found views are cached by id; a miss is not cached and is looked up again on each call.
         * The cast is unchecked, so a wrong target type fails at the caller.
         */
        public <T extends View> T findViewById(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                if (view != null) {
                    views.put(viewId, view);
                }
            }
            return (T) view;
        }

        public void setText(int viewId, CharSequence text) {
            // Looks the view up directly, bypassing the cache.
            TextView textView = (TextView) itemView.findViewById(viewId);
            textView.setText(text);
        }
    }
}
