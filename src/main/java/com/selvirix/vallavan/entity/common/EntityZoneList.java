/*
 * Zones keyed by string; each entry has a name and a list of maps from string to EntityBasicItem
 * lists.
 */
package com.selvirix.vallavan.entity.common;

import com.selvirix.vallavan.entity.EntityBasicItem;

import java.util.List;
import java.util.Map;

public class EntityZoneList {

    public Map<String, EntityZoneItemMap> zone_list;

    public class EntityZoneItemMap {
        public String name;
        public List<Map<String,List<EntityBasicItem>>> zone;
    }
}
