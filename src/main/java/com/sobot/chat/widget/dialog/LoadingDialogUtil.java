/*
 * Keeps one shared LoadingDialog in a static field. The first show call creates it, and later
 * calls pass the existing dialog to update with the new context and tip. Any exception from show
 * is swallowed. dismiss hides the dialog only while its activity is not finishing, then clears the
 * field so the next show builds a new one.
 */
package com.sobot.chat.widget.dialog;

import android.app.Activity;
import android.content.Context;

public class LoadingDialogUtil {
    public static LoadingDialog dialog;

    public static void show(Context context) {
        if (context == null) return;
        if (dialog == null) {
            dialog = LoadingDialog.create(context);
        } else {
            dialog.update(context, dialog, "");
        }
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static void show(Context context, String reConnectTip) {
        if (context == null) return;
        if (dialog == null) {
            dialog = LoadingDialog.create(context, reConnectTip);
        } else {
            dialog.update(context, dialog, reConnectTip);
        }
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static void dismiss(Context context) {
        if (dialog != null && context != null) {
            if (dialog.isShowing()) {
                // The context must be an Activity; this cast sits outside the try, so any other
                // context type throws here.
                Activity activity = (Activity) context;
                try {
                    if (!activity.isFinishing())
                        dialog.dismiss();
                } catch (Exception e) {
                }
            }


        }
        // Cleared even when nothing was dismissed, so the next show always goes through create.
        dialog = null;
    }

}
