// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger.core;

import com.alipay.zoloz.toyger.detection.ProcessorConfig;

import java.util.List;
import java.util.Map;

/** The base of the processors that collect frames of type T and pack them, sealed, for the face service. */
public abstract class ProcessorBase<T> {
    protected ProcessorConfig config;
    protected CryptoManager cryptoManager;

    /** The collected frames packed into the bytes sent to the face service. */
    public abstract byte[] packFrames(List<T> frames, Map<String, Object> params);

    public abstract byte[] getBytes();

    /** Whether enough frames are collected. */
    public abstract boolean isReady();
}
