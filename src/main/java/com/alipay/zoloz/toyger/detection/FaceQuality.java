/*
 * Wraps a quality result from the algorithm as a FaceQualityApi. It exposes frontal pose, size,
 * brightness, sharpness, occlusion, confidence, level and angle through getters, plus two
 * deprecated getters for dark and noise levels.
 */
package com.alipay.zoloz.toyger.detection;

import com.alipay.zoloz.toyger.FaceQualityApi;

public class FaceQuality extends com.alipay.zoloz.toyger.algorithm.QualityInfo implements FaceQualityApi {
    public FaceQuality() {
    }

    /**
     * Copies the eleven quality fields one by one from source, which must not be null because
     * every line reads from it.
     */
    public FaceQuality(com.alipay.zoloz.toyger.algorithm.QualityInfo source) {
        this.frontal = source.frontal;
        this.width = source.width;
        this.height = source.height;
        this.bright = source.bright;
        this.darkLevel = source.darkLevel;
        this.noiseLevel = source.noiseLevel;
        this.sharp = source.sharp;
        this.occluded = source.occluded;
        this.confidence = source.confidence;
        this.level = source.level;
        this.angle = source.angle;
    }

    @Override
    public boolean isFrontal() {
        return this.frontal;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean isBright() {
        return this.bright;
    }

    @Override
    public boolean isSharp() {
        return this.sharp;
    }

    @Override
    public boolean isOccluded() {
        return this.occluded;
    }

    /**
     * Despite the deprecation mark, this still returns the value copied from source, as does
     * getNoiseLevel below.
     */
    @Deprecated
    public int getDarkLevel() {
        return this.darkLevel;
    }

    @Deprecated
    public int getNoiseLevel() {
        return this.noiseLevel;
    }

    @Override
    public float getConfidence() {
        return this.confidence;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public int getAngle() {
        return this.angle;
    }
}
