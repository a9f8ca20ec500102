/*
 * Device description fields, each defaulting to an empty string rather than null.
 */
package com.aliyun.aliyunface.network.zim;

public class ClientInfo {
    public String brand = "";
    public String manufacturer = "";
    public String osVersion = "";
    public String model = "";
    public String deviceId = "";
}
