/*
 * Plain description of an image file, with name, format, size, path and checksum all held as
 * strings.
 */
package com.aliyun.aliyunface.network.zim;

public class ImageMetadata {
    public String name;
    public String format;
    public String size;
    public String path;
    public String checksum;
}
