/*
 * Callback that binds data at a position into a parent, given a panel switch listener and the
 * isKPSwitchMode flag.
 */
package com.sobot.chat.widget.kpswitch.widget.callback;

import android.view.ViewGroup;

import com.sobot.chat.widget.kpswitch.widget.adapter.PanelAdapter.PanelSwitchListener;

public interface ItemSwitchBinder<T> {
    void bind(int position, ViewGroup parent, PanelSwitchListener listener, T data, boolean isKPSwitchMode);
}
