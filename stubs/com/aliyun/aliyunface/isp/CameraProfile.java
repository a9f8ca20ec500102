// Stand-in for the Aliyun face-verification SDK (not served): the called members only.
package com.aliyun.aliyunface.isp;

/** Camera settings for a range of Android versions; the default one fits them all. */
public class CameraProfile {
    private int minSdk = 0;
    private int maxSdk = Integer.MAX_VALUE;

    public int getMinSdk() {
        return minSdk;
    }

    public int getMaxSdk() {
        return maxSdk;
    }
}
