// Stand-in for Alipay's streammedia engine (native code, not served): the called members only.
package com.alipay.streammedia.mmengine;

/** The native image engine: its libraries can't load on a JVM, so there is nothing to load. */
public class MMNativeEngineApi {
    /** Loads the engine's native libraries (through the loader given, or the system's when null) once. */
    public static void loadLibrariesOnce(Object loader) throws MMNativeException {
    }
}
