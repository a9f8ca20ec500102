/*
 * Holds algorithm settings (type, region, rotation count, exposure, blur, card detection score)
 * with field defaults, parsed from JSON by fastjson.
 */
package com.alipay.zoloz.toyger.config;

import android.graphics.Rect;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.AlgorithmConfigBase;

public class DocAlgorithmConfig extends AlgorithmConfigBase {
    public int algoType = 1; // default: 1

    /**
     * No initializer, so this stays null unless the JSON supplies it.
     */
    public Rect rect;

    public int rotateTimes; // default: 0

    public int exposure = 20; // default: 20

    public int blur = 80; // default: 80

    public int cardDetectScore = 100; // default: 100

    public static DocAlgorithmConfig fromJson(String jsonString) {
        // Keys missing from the JSON keep the initializer defaults above.
        return JSON.parseObject(jsonString, DocAlgorithmConfig.class);
    }

    @Override
    public String toString() {
        // The score is printed under the label card_detect_score rather than its field name.
        return "ToygerDocAlgorithmConfig{" +
                "algoType=" + algoType +
                ", rect=" + rect +
                ", rotateTimes=" + rotateTimes +
                ", exposure=" + exposure +
                ", blur=" + blur +
                ", card_detect_score=" + cardDetectScore +
                '}';
    }
}
