/*
 * Holds a needSet flag, an exposure time and an ISO value that are set once through the
 * constructor and only read afterwards, since there are no setters.
 */
package com.alipay.zoloz.isp;

public class IspResult {
    /**
     * The false default is always overwritten, because the only constructor assigns needSet.
     */
    private boolean needSet = false;

    private long exposureTime;
    private int iso;

    public IspResult(boolean needSet, long exposureTime, int iso) {
        this.needSet = needSet;
        this.exposureTime = exposureTime;
        this.iso = iso;
    }

    public boolean isNeedSet() {
        return needSet;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public int getIso() {
        return iso;
    }

    @Override
    public String toString() {
        // Produces text such as IspResult{needSet=true, exposureTime=100, iso=200}.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("IspResult{");
        stringBuilder.append("needSet=").append(needSet);
        stringBuilder.append(", exposureTime=").append(exposureTime);
        stringBuilder.append(", iso=").append(iso);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
