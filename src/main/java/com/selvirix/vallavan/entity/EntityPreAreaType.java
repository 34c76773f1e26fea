/*
 * Serializable city entry that groups a list of EntityPreArea records.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;
import java.util.List;

public class EntityPreAreaType implements Serializable {
    public String city_name;
    public List<EntityPreArea> area_list;
}
