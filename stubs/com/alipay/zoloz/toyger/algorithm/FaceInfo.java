// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger.algorithm;

import android.graphics.RectF;

/** What the face algorithm found in a frame: the face's place (normalised to 0..1), its pose, quality and landmarks. */
public class FaceInfo {
    public boolean detected;
    public int trackId;
    public boolean masked;
    public boolean stable;
    public RectF rect;
    public float eyeDistance;
    public float sharpness;
    public float brightness;
    public float score;
    public float yaw;
    public float pitch;
    public float roll;
    public float contrast;
    public float width;
    public float height;
    public float mouth;
    public float leftEye;
    public float rightEye;
    public short quality;
    /** Five x values, then five y values. */
    public float[] landmarks;
    public float blur;
    public float motion;
    public float integrity;
    public float illumination;
    public float distance;

    public FaceInfo() {
    }

    /** A copy of the source's values. */
    public FaceInfo(FaceInfo source) {
        this(source.detected, source.trackId, source.masked, source.stable, source.rect, source.eyeDistance, source.sharpness,
                source.brightness, source.score, source.yaw, source.pitch, source.roll, source.contrast, source.width, source.height,
                source.mouth, source.leftEye, source.rightEye, source.quality, source.landmarks, source.blur, source.motion,
                source.integrity, source.illumination, source.distance);
    }

    public FaceInfo(boolean detected, int trackId, boolean masked, boolean stable, RectF rect, float eyeDistance, float sharpness,
                    float brightness, float score, float yaw, float pitch, float roll, float contrast, float width, float height,
                    float mouth, float leftEye, float rightEye, short quality, float[] landmarks, float blur, float motion,
                    float integrity, float illumination, float distance) {
        this.detected = detected;
        this.trackId = trackId;
        this.masked = masked;
        this.stable = stable;
        this.rect = rect;
        this.eyeDistance = eyeDistance;
        this.sharpness = sharpness;
        this.brightness = brightness;
        this.score = score;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.contrast = contrast;
        this.width = width;
        this.height = height;
        this.mouth = mouth;
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.quality = quality;
        this.landmarks = landmarks;
        this.blur = blur;
        this.motion = motion;
        this.integrity = integrity;
        this.illumination = illumination;
        this.distance = distance;
    }
}
