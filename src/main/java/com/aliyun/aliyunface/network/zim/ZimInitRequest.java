/*
 * Carries the fields sent to start a ZIM session, all public strings left null until set.
 */
package com.aliyun.aliyunface.network.zim;

public class ZimInitRequest {
    public String zimId;
    public String channel;
    public String merchant;
    public String productName;
    public String produceNode;
    public String bizData;
    public String metaInfo;


    @Override
    public String toString() {
        // Each field is printed in order and wrapped in single quotes, so an unset field appears
        // as zimId='null' and business data and meta info are printed in full.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ZimInitRequest{");
        stringBuilder.append("zimId='").append(zimId).append('\'');
        stringBuilder.append(", channel='").append(channel).append('\'');
        stringBuilder.append(", merchant='").append(merchant).append('\'');
        stringBuilder.append(", productName='").append(productName).append('\'');
        stringBuilder.append(", produceNode='").append(produceNode).append('\'');
        stringBuilder.append(", bizData='").append(bizData).append('\'');
        stringBuilder.append(", metaInfo='").append(metaInfo).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
