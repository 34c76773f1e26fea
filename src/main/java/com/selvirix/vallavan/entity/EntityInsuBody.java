/*
 * Carries the all_insure string for the body field of EntityInsu.
 */
package com.selvirix.vallavan.entity;

/**
 * 服务端返回数据格式Body（Body中只有一个String格式）
 */
public class EntityInsuBody {
    public String all_insure;
}
