/*
 * Coupon list under body, with sum kept as a string.
 */
package com.selvirix.vallavan.entity.coupon;

import java.util.List;

public class EntityCouponList {

    public EntityJsonCoupon body;

    public static class EntityJsonCoupon {
        public List<EntityCoupon> coupon_list;
        public String sum;
    }

}
