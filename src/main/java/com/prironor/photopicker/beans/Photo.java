/*
 * Holds the local file path of one gallery image.
 */
package com.prironor.photopicker.beans;

/**
 * 一张图片(本地文件路径)
 */
public class Photo {

    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
