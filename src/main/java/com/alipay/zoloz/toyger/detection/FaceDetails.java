/*
 * Holds the detection result for one face: its rectangle, landmarks, pose angles and quality
 * measures, exposed through getters for FaceDetailsApi. The copy constructor can also build a
 * mirror image of a face. It flips the rectangle and the landmark x values within 0-to-1
 * coordinates and swaps the left and right landmark slots, so the face lines up with a
 * horizontally flipped frame.
 */
package com.alipay.zoloz.toyger.detection;

import android.graphics.RectF;

import com.alipay.zoloz.toyger.FaceDetailsApi;

public class FaceDetails extends com.alipay.zoloz.toyger.algorithm.FaceInfo implements FaceDetailsApi {
    public FaceDetails() {
    }

    public FaceDetails(com.alipay.zoloz.toyger.algorithm.FaceInfo source) {
        super(source);
    }

    /**
     * In the mirrored case each rectangle edge becomes 1 minus the opposite edge, so a rect from
     * 0.2 to 0.5 becomes one from 0.5 to 0.8.
     */
    public FaceDetails(FaceDetails source, boolean mirror) {
        super(source);
        if (mirror) {
            this.rect = new RectF(1.0F - source.rect.right, source.rect.top, 1.0F - source.rect.left, source.rect.bottom);
        }

        if (source != null && source.landmarks != null) {
            // The mirrored array always has ten entries and reads source indices 0 to 9, so the
            // source needs at least ten landmarks. The first five are flipped, and the last five
            // are copied as they are.
            float[] points = new float[10];
            if (mirror) {
                // x coordinates are flipped and the left/right points swapped
                points[0] = 1.0F - source.landmarks[1];
                points[1] = 1.0F - source.landmarks[0];
                // Index 2 is flipped in place with no swap; for example, 0.4 becomes 0.6.
                points[2] = 1.0F - source.landmarks[2];
                points[3] = 1.0F - source.landmarks[4];
                points[4] = 1.0F - source.landmarks[3];
                points[5] = source.landmarks[5];
                points[6] = source.landmarks[6];
                points[7] = source.landmarks[7];
                points[8] = source.landmarks[8];
                points[9] = source.landmarks[9];
            } else {
                // A clone, so this object does not share its landmark array with source.
                points = source.landmarks.clone();
            }

            this.landmarks = points;
        } else {
            // If source exists but has no landmarks, landmarks stays null. A zero-filled array of
            // ten is used only when source is null.
            this.landmarks = source != null ? source.landmarks : new float[10];
        }

    }

    public FaceDetails(boolean detected, int trackId, boolean masked, boolean stable, RectF rect, float eyeDistance, float sharpness, float brightness, float score, float yaw, float pitch, float roll, float contrast, float width, float height, float mouth, float leftEye, float rightEye, short quality, float[] landmarks, float blur, float motion, float integrity, float illumination, float distance) {
        super(detected, trackId, masked, stable, rect, eyeDistance, sharpness, brightness, score, yaw, pitch, roll, contrast, width, height, mouth, leftEye, rightEye, quality, landmarks, blur, motion, integrity, illumination, distance);
    }

    @Override
    public boolean isDetected() {
        return this.detected;
    }

    @Override
    public RectF getRect() {
        // Returns the stored RectF itself, so changes the caller makes alter this object's
        // rectangle.
        return this.rect;
    }

    @Override
    public float getEyeDistance() {
        return this.eyeDistance;
    }

    @Override
    public float getScore() {
        return this.score;
    }

    @Override
    public float getYaw() {
        return this.yaw;
    }

    @Override
    public float getPitch() {
        return this.pitch;
    }

    @Override
    public float getRoll() {
        return this.roll;
    }

    @Override
    public short getQuality() {
        return this.quality;
    }

    public boolean isMasked() {
        return this.masked;
    }

    public float getSharpness() {
        return this.sharpness;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public float getContrast() {
        return this.contrast;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getMouth() {
        return this.mouth;
    }

    public float getLeftEye() {
        return this.leftEye;
    }

    public float getRightEye() {
        return this.rightEye;
    }
}
