/*
 * Carries coach locations as body.location_list, each item with name, latitude, longitude and
 * distance as strings.
 */
package com.selvirix.vallavan.entity.coach;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityCoachLocation implements Serializable {

    public EntityLocationObj body;
    
    public static class EntityLocationObj implements Serializable {
        public ArrayList<EntityCoachLocationItem> location_list;
    }
    
    public static class EntityCoachLocationItem implements Serializable {
        /**
         * This is the only constructor, so there is no no-argument constructor and every item must
         * be built with all four values supplied.
         */
        public EntityCoachLocationItem(String name, String lat, String lon, String distance) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.distance = distance;
        }
        public String name;
        public String lat;
        public String lon;
        public String distance;
    }
}
