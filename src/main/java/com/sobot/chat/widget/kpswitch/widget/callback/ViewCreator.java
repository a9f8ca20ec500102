/*
 * Factory callback that builds the view for a panel item from its parent and an int view type.
 */
package com.sobot.chat.widget.kpswitch.widget.callback;

import android.view.View;
import android.view.ViewGroup;

import com.sobot.chat.widget.kpswitch.widget.data.PanelItem;

public interface ViewCreator<T extends PanelItem> {

  View createView(final ViewGroup parent, final int type, final T panelItem);

}
