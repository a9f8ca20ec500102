/*
 * Mutable configuration for a ZIM session: channel, region, token, language, product name, produce
 * node and business data, plus deprecated merchant, id, retry count and scene type. Every field is
 * public and has a getter and setter that read or write it with no validation. Region, language
 * and merchant start as empty strings, retry count and scene type start at zero, and the rest
 * start null.
 */
package com.aliyun.aliyunface.network.zim;

public class ZimConfig {

    public String channel;

    public String region = "";

    public String token;

    public String language = "";

    /**
     * The deprecated fields still work fully through their accessors; the annotation changes no
     * behaviour and only flags their use.
     */
    @Deprecated
    public String merchant = "";

    @Deprecated
    public String zimId;

    @Deprecated
    public int retryCount = 0;

    @Deprecated
    public int sceneType = 0;

    public String productName;

    public String produceNode;

    public String bizData;


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    /**
     * Returns zero when the count was never set.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns zero when the scene type was never set.
     */
    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    public String getProduceNode() {
        return produceNode;
    }

    public void setProduceNode(String produceNode) {
        this.produceNode = produceNode;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getZimId() {
        return zimId;
    }

    public void setZimId(String zimId) {
        this.zimId = zimId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores any value as given, including null, and performs no format check.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
