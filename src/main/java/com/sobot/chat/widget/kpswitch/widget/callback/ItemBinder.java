/*
 * Callback that binds one item's data at a given position into its parent view group.
 */
package com.sobot.chat.widget.kpswitch.widget.callback;

import android.view.ViewGroup;

import com.sobot.chat.widget.kpswitch.widget.adapter.ItemAdapter.ItemSwitchListener;

public interface ItemBinder<T> {
    void bind(int position, ViewGroup parent, ItemSwitchListener listener, T data);
}
