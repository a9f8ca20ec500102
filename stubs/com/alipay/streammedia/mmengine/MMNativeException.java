// Stand-in for Alipay's streammedia engine (native code, not served): the called members only.
package com.alipay.streammedia.mmengine;

/** The native engine failed (e.g. its libraries did not load). */
public class MMNativeException extends Exception {
    public MMNativeException(String message) {
        super(message);
    }
}
