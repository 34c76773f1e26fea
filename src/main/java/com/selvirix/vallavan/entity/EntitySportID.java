/*
 * One sport category: an integer id, type text and an icon string.
 */
package com.selvirix.vallavan.entity;

public class EntitySportID {

    public int id;

    public String type;

    public String icon;


}
