/*
 * Page of stadiums; page and sum are strings, not numbers.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityStadiumBody {
    public String page;
    public String sum;
    public List<EntityStadiumInfo> stadiumlist;
}
