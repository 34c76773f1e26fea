/*
 * Serializable promotion entry: an integer id and mainpage value, a name, a picture URL and a
 * link.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityStartPromotion implements Serializable {
    public int id;
    public String name;
    public String pic_url;
    public String url;
    public int mainpage;

}
