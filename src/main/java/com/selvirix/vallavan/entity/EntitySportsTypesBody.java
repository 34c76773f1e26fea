/*
 * Wraps category_list, a list of EntitySportID entries.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntitySportsTypesBody {

    public List<EntitySportID> category_list;
}
