package com.aliyun.aliyunface.network.zim;

/**
 * Extends the base response with a query payload and getters that read its id, channel, merchant,
 * product name, pass flag and business data.
 */
public class ZimQueryResponse extends BaseResponse {

    public QueryData data;

    /**
     * Check this first, because each getter dereferences data and throws NullPointerException when
     * it is null.
     */
    public boolean hasData(){
        return data != null;
    }

    public String getZimId() {
        return data.zimId;
    }

    public String getChannel() {
        return data.channel;
    }

    public String getMerchant() {
        return data.merchant;
    }

    public String getProductName() {
        return data.productName;
    }

    public boolean isPassed() {
        // Returns false when the payload exists but passed was never set, since boolean fields
        // default to false.
        return data.passed;
    }

    public String getBizData() {
        return data.bizData;
    }

    public static class QueryData{
        public String zimId;
        public String bizData;
        public String channel;
        public String merchant;
        public String productName;
        public boolean passed;
    }
}
