/*
 * Receives either the confirmed text or a cancellation, with no return value.
 */
package com.belnotix.fine.ui.newi;

public interface InputCallback {
    void onConfirm(String text);
    void onCancel();
}
