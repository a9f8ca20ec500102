/*
 * Callback that receives a BindViewHolder so the implementer can bind a dialog's views.
 */
package com.timmy.tdialog.listener;

import com.timmy.tdialog.base.BindViewHolder;

public interface DialogBindListener {
    void bindView(BindViewHolder dialog);
}
