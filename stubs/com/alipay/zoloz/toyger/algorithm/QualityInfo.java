// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger.algorithm;

/** How fit a frame is for the face check: pose, size, light, noise, sharpness, occlusion, and the overall level. */
public class QualityInfo {
    public boolean frontal;
    public int width;
    public int height;
    public boolean bright;
    public int darkLevel;
    public int noiseLevel;
    public boolean sharp;
    public boolean occluded;
    public float confidence;
    public int level;
    public int angle;
}
