/*
 * Serializable stadium summary with id, name, address, and latitude and longitude kept as strings.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityPreStadium implements Serializable {
    public String stadium_id;
    public String stadium_name;
    public String address;
    public String lat;
    public String lon;
}
