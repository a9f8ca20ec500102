// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger.algorithm;

/** One camera frame as the face algorithm takes it: its pixel format and which camera image it is. */
public class ImageFrame {
    /** The pixel format: 1 to 4 name the engine's formats. */
    public int format;
    /** The kind of image: 0 panorama, 1 dark, 2 depth, 3 infrared, 4 nano. */
    public int imageType;
}
