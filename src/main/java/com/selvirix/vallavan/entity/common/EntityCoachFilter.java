/*
 * Wraps the coach filter options as a list of EntityBasicItem.
 */
package com.selvirix.vallavan.entity.common;

import com.selvirix.vallavan.entity.EntityBasicItem;

import java.util.List;

public class EntityCoachFilter {
    public List<EntityBasicItem> coach_filter;
}
