// Stand-in for Alipay's streammedia engine (native code, not served): the called members only.
package com.alipay.streammedia.devicesengine;

/** The native camera-tuning engine. */
public class DevicesNativeEngineApi {
    /** The pixel layouts the engine takes. */
    public enum ImageType {
        NV21, BGR_24, RGBA, RGB_24
    }
}
