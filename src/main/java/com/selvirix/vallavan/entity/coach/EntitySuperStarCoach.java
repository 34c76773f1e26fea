/*
 * One page of coaches, with page and num as ints and sum as a string.
 */
package com.selvirix.vallavan.entity.coach;

import com.selvirix.vallavan.entity.EntityCoach;

import java.util.List;

public class EntitySuperStarCoach {

    public int page;
    public int num;
    public String sum;
    public String pic_fix;

    public List<EntityCoach> coach_list;
}
