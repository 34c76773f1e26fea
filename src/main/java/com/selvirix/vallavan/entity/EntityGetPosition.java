/*
 * Flat holder of location fields: province, city, area and zone names with their ids, and
 * longitude and latitude kept as strings.
 */
package com.selvirix.vallavan.entity;

public class EntityGetPosition {

    public String province;
    public String city;
    public int repick_city;
    public String stat;
    public String area;
    public String zone;
    public String areaid;
    public String zoneid;
    public String lon;
    public String lat;

}
