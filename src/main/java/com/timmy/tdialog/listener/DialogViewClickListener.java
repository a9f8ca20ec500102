/*
 * Callback for a view click in a dialog, given the holder, the clicked view and the TDialog.
 */
package com.timmy.tdialog.listener;

import android.view.View;

import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;

public interface DialogViewClickListener {
    void onViewClick(BindViewHolder dialog, View v, TDialog tDialog);
}
