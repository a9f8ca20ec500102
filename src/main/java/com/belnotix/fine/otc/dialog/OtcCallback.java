/*
 * Contract for receiving a confirm or a cancel outcome, each as a no-argument call.
 */
package com.belnotix.fine.otc.dialog;

public interface OtcCallback {
    public void onConfirm();

    public void onCancel();
}
