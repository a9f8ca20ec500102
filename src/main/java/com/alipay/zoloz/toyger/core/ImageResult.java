/*
 * Mutable record for one image result: identifiers, frame count, token, image bytes, FaceInfo list
 * and one FaceFrame. The constructor keeps the caller's array and list references.
 */
package com.alipay.zoloz.toyger.core;

import java.util.List;

public class ImageResult {
    public String id;
    public String name;
    public int frameCount;
    public String token;
    public byte[] imageData;
    public List<FaceInfo> faces;
    public FaceFrame frame;

    public ImageResult() {
    }

    public ImageResult(String id, String name, int frameCount, String token, byte[] imageData, List<FaceInfo> faces, FaceFrame frame) {
        this.id = id;
        this.name = name;
        this.frameCount = frameCount;
        this.token = token;
        this.imageData = imageData;
        this.faces = faces;
        this.frame = frame;
    }
}
