/*
 * Holds a status string and a list of ImageResult entries, each carrying faces and a frame.
 */
package com.alipay.zoloz.toyger.core;

import java.util.List;

public class ResultList {
    public String status;
    public List<ImageResult> results;

    public ResultList() {
    }

    public ResultList(String status, List<ImageResult> results) {
        this.status = status;
        this.results = results;
    }
}
