/*
 * Plain holder for an access key, secret, region and endpoint, all null until set.
 */
package com.aliyun.aliyunface.network.zim;

public class ClientCredentials {
    public String accessKey;
    public String secret;
    public String region;
    public String endpoint;
}
