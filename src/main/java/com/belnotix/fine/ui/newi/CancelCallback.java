/*
 * Single-method callback that signals cancellation, with no arguments or result.
 */
package com.belnotix.fine.ui.newi;

public interface CancelCallback {
    void onCancel();
}
