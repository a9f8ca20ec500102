/*
 * Holds a ZIM id, product name, merchant and channel as public strings, with getters and setters
 * that read and write them without checks.
 */
package com.aliyun.aliyunface.network.zim;

public class ZimRequestParams {
    public String zimId;
    public String productName;
    public String merchant;
    public String channel;

    public String getZimId() {
        return zimId;
    }

    /**
     * Stores the given id as zimId; null is accepted and kept.
     */
    public void setZimId(String id) {
        this.zimId = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


}
