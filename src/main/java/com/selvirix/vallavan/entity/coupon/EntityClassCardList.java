/*
 * One page of class cards under body, with page, num and sum as ints.
 */
package com.selvirix.vallavan.entity.coupon;

import com.selvirix.vallavan.entity.EntityClassCard;

import java.util.List;

public class EntityClassCardList {
    public EntityJsonClassCard body;

    public static class EntityJsonClassCard {
        public List<EntityClassCard> list;
        public int page;
        public int num;
        /**
         * sum is an int here, while EntityCouponList keeps its sum as a string.
         */
        public int sum;

    }
}
