/*
 * Response root whose body holds a page of stadium records.
 */
package com.selvirix.vallavan.entity;

public class EntityStadium extends EntityBase {
    public EntityStadiumBody body;
}
