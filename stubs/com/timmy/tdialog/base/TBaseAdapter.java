// Stand-in for TDialog (com.timmy.tdialog, not served): the called members only.
package com.timmy.tdialog.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.timmy.tdialog.TDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list dialog: each is the layout inflated into a BindViewHolder and filled by onBind.
 */
public abstract class TBaseAdapter<T> extends RecyclerView.Adapter<BindViewHolder> {
    private final int layoutRes;
    private final List<T> data;
    private OnItemClickListener<? super T> itemClickListener;
    private TDialog dialog;

    public interface OnItemClickListener<T> {
        void onItemClick(BindViewHolder holder, int position, T t, TDialog tDialog);
    }

    public TBaseAdapter(int layoutRes, List<T> data) {
        this.layoutRes = layoutRes;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void onBind(BindViewHolder holder, int position, T t);

    /** Taps on a row go to the listener, with the dialog the list is in. */
    public void setOnItemClickListener(TDialog dialog, OnItemClickListener<? super T> listener) {
        this.dialog = dialog;
        this.itemClickListener = listener;
    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BindViewHolder holder, int position) {
        onBind(holder, position, data.get(position));
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                int at = holder.getAdapterPosition();
                itemClickListener.onItemClick(holder, at, data.get(at), dialog);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
