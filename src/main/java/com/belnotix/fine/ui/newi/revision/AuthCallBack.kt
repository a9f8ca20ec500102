package com.belnotix.fine.ui.newi.revision

import android.os.Handler
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat

/**
 * Hands how a fingerprint check went to the handler as a message: FingerprintActivity's MSG_AUTH_SUCCESS, _FAILED,
 * _ERROR and _HELP, the error or help code in arg1.
 */
class AuthCallBack(private val handler: Handler) : FingerprintManagerCompat.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
        // Success carries no data: the result object is not passed on.
        handler.obtainMessage(FingerprintActivity.MSG_AUTH_SUCCESS).sendToTarget()
    }

    override fun onAuthenticationFailed() {
        // A fingerprint that is not recognised; the sensor keeps listening after this.
        handler.obtainMessage(FingerprintActivity.MSG_AUTH_FAILED).sendToTarget()
    }

    /**
     * An error ends the check, and no further callback follows.
     */
    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
        // Only the code goes on, since errString is dropped.
        handler.obtainMessage(FingerprintActivity.MSG_AUTH_ERROR, errMsgId, 0).sendToTarget()
    }

    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
        handler.obtainMessage(FingerprintActivity.MSG_AUTH_HELP, helpMsgId, 0).sendToTarget()
    }
}
