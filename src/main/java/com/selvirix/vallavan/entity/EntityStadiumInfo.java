/*
 * Detailed stadium record with every field stored as a string, including two coordinate pairs:
 * lat/lon and bmap_lat/bmap_lon. The picture list is also a single string.
 */
package com.selvirix.vallavan.entity;

public class EntityStadiumInfo {
    public String stadium_id;
    public String stadium_name;
    public String introduction;
    public String lat;
    public String lon;
    public String bmap_lat;
    public String bmap_lon;
    public String price;
    public String address;
    public String aoi;
    public String level;
    public String stadium_category;
    public String open_time;
    public String telephone;
    public String pic_list;
}
