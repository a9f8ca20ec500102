package com.belnotix.fine.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belnotix.fine.R;

/**
 * A spinner over the screen while work runs; only the screen dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.ly_progress_dialog);
        // Back does not close it, so the screen that showed it must dismiss it.
        setCancelable(false);
    }
}
