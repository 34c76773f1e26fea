/*
 * Serializable area record with an id, a name and a list of zone items.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;
import java.util.List;

public class EntityPreArea implements Serializable {
    public String area_id;
    public String area_name;
    public List<EntityBasicItem> zone_list;
}
