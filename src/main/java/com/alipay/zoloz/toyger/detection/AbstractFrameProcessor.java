/*
 * Abstract base for processors that work on FaceFrame items, leaving frame encoding, data
 * encryption, packing a list of frames, parameter building, readiness, and frame and mask loading
 * to subclasses. The two-argument constructor copies the frame count from the configuration and
 * builds a CryptoManager from its key data and the mirror flag. getBytes hands back that manager's
 * encrypted key. The static toRect helper turns a rectangle in 0-to-1 coordinates into pixel
 * coordinates, optionally flipped left to right.
 */
package com.alipay.zoloz.toyger.detection;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alipay.zoloz.toyger.algorithm.ImageFrame;
import com.alipay.zoloz.toyger.core.CryptoManager;
import com.alipay.zoloz.toyger.core.ProcessorBase;

import java.util.List;
import java.util.Map;

public abstract class AbstractFrameProcessor extends ProcessorBase<FaceFrame> {
    protected static final int DEFAULT_FPS = 30;
    protected static final int DEFAULT_WIDTH = 160;
    public String modelName;
    public float threshold;
    public FrameProcessor processor;
    public ImageFrame frameData;
    public byte[] imageBytes;
    public byte[] templateBytes;
    public byte[] maskBytes;
    public boolean ready;
    public boolean enabled;
    public int frameCount;

    public AbstractFrameProcessor() {
    }

    /**
     * Of the two constructors, only this one sets config and cryptoManager, and getBytes reads
     * cryptoManager.
     */
    public AbstractFrameProcessor(ProcessorConfig config, boolean mirror) {
        this.config = config;
        this.frameCount = config.frameCount;
        this.cryptoManager = new CryptoManager(config.keyData, mirror);
    }

    public abstract byte[] encodeFrame(ImageFrame frame, FaceDetails face);

    public abstract byte[] encryptData(String name, byte[] data, byte[] key, String extra);

    @Override
    public abstract byte[] packFrames(List<FaceFrame> frames, Map<String, Object> params);

    @Override
    public byte[] getBytes() {
        return this.cryptoManager.getEncryptedKey();
    }

    /**
     * Scales each edge by width or height and truncates to int. With mirror set, the new left and
     * right edges are 1 minus the opposite edges, while top and bottom are never flipped. For left
     * 0.2, right 0.5 and width 160, the plain result spans 32 to 80 and the mirrored one spans 80
     * to 128.
     */
    public static Rect toRect(RectF rect, int width, int height, int orientation, boolean mirror) {
        return !mirror ? new Rect((int)(rect.left * (float)width), (int)(rect.top * (float)height), (int)(rect.right * (float)width), (int)(rect.bottom * (float)height)) : new Rect((int)((1.0F - rect.right) * (float)width), (int)(rect.top * (float)height), (int)((1.0F - rect.left) * (float)width), (int)(rect.bottom * (float)height));
    }

    public abstract Map<String, Object> buildParams(Map<String, Object> params);

    @Override
    public abstract boolean isReady();

    public abstract void loadFrame(ImageFrame frame);

    public abstract byte[] loadMask(String path);

    /**
     * Maps the frame's imageType codes 0 to 4 to labels, and any other code yields an empty
     * string.
     */
    protected String getModelType(FaceFrame faceFrame) {
        switch(faceFrame.frame.imageType) {
            case 0:
                return "Pano";
            case 1:
                return "Dark";
            case 2:
                return "Depth";
            case 3:
                return "SLIR";
            case 4:
                return "Nano";
            default:
                return "";
        }
    }

    public abstract byte[] toBytes();
}
