/*
 * Selection state for one city; areaMap nests EntityAreaChoose objects, each holding its own zone
 * flags.
 */
package com.selvirix.vallavan.entity.coach;

import java.io.Serializable;
import java.util.Map;

public class EntityCityChoose implements Serializable {
    public boolean isCityChecked = true;
    public boolean isStable;
    public Map<Integer, EntityAreaChoose> areaMap;
}
