/*
 * Page of coach results with page, sum and num counters, a pic_fix string and the coach list.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityShakeBody {

    public int page;

    public int sum;


    public int num;

    public String pic_fix;

    public List<EntityCoach> coachlist;

}
