/*
 * Holds one pay-page banner entry: id, type, title, link and picture URLs, and a key/value pair.
 */
package com.selvirix.vallavan.entity;

public class EntityPaypageBanner {
    public String id;
    public String type;
    public String title;
    public String url;
    public String pic_url;
    public String val;
    public String key;
}
