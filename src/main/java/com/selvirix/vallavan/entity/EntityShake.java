/*
 * Response root that adds a body with paging counters and a coach list.
 */
package com.selvirix.vallavan.entity;

public class EntityShake extends EntityBase {

    public EntityShakeBody body;
}
