/*
 * Response root that adds a single body object to the fields inherited from EntityBase.
 */
package com.selvirix.vallavan.entity;

/**
 * 服务端返回数据格式Root（Body中只有一个String格式）
 */
public class EntityInsu extends EntityBase {
    public EntityInsuBody body;
}
