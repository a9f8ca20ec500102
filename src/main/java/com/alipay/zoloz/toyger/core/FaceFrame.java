/*
 * Mutable holder for a face frame with id, index, landmark points, FieldEntry attributes and
 * bounds; the constructor stores the list references without copying.
 */
package com.alipay.zoloz.toyger.core;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class FaceFrame {
    public String id;
    public int index;
    public List<Point> landmarks;
    public List<FieldEntry> attributes;
    public Rect bounds;

    public FaceFrame() {
    }

    public FaceFrame(String id, int index, List<Point> landmarks, List<FieldEntry> attributes, Rect bounds) {
        this.id = id;
        this.index = index;
        this.landmarks = landmarks;
        this.attributes = attributes;
        this.bounds = bounds;
    }
}
