/*
 * Mutable record for one detected face: bounds, landmarks, score, quality, id and label. The empty
 * constructor leaves every field at its Java default.
 */
package com.alipay.zoloz.toyger.core;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class FaceInfo {
    public Rect bounds;
    public List<Point> landmarks;
    public float score;
    public float quality;
    public String id;
    public String label;

    public FaceInfo() {
    }

    public FaceInfo(Rect bounds, List<Point> landmarks, float score, float quality, String id, String label) {
        this.bounds = bounds;
        this.landmarks = landmarks;
        this.score = score;
        this.quality = quality;
        this.id = id;
        this.label = label;
    }
}
