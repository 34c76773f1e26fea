/*
 * Coupon detail nested as body.coupon_info, which pairs api_info card data with the EntityCoupon
 * base record.
 */
package com.selvirix.vallavan.entity.coupon;

public class EntityCouponDetail {
    public EntityJsonCoupon body;
    public static class EntityJsonCoupon {
        public EntityJsonCouponInfo coupon_info;
    }
    public static class EntityJsonCouponInfo {
        public EntityJsonCouponApiInfo api_info;
        public EntityCoupon base_info;
    }
    public static class EntityJsonCouponApiInfo {
        public EntityJsonCardExt card_ext;
        public String card_id;
    }
    /**
     * Reaching these strings means walking body, coupon_info, api_info and card_ext, any of which
     * may be null.
     */
    public static class EntityJsonCardExt {
        public String openid;
        public String timestamp;
        public String code;
        public String signature;
    }
}
