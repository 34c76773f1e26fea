package com.selvirix.vallavan.entity;

public class EntityUpdateBody {
    /**
     * version_new : 新版本号
     *
     * must_update : 是否强制升级
     *
     * download_url : 下载链接
     */


    public String download_url;
    /**
     * must_update is a String, not a boolean, so callers must interpret its text.
     */
    public String must_update;
    public String version_new;
}
