/*
 * Callback told when the item for a key is shown or hidden.
 */
package com.sobot.chat.widget.kpswitch.widget.callback;

public interface SwitchListener<T> {

  void onSwitchChanged(T key, boolean isShowing);
}
