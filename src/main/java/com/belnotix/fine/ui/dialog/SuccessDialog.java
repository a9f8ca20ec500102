/*
 * A dialog that shows the dialog_success layout in the given theme; it keeps Dialog's default
 * cancelable setting.
 */
package com.belnotix.fine.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belnotix.fine.R;

/**
 * A success mark over the screen.
 */
public class SuccessDialog extends Dialog {

    public SuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_success);
    }
}
