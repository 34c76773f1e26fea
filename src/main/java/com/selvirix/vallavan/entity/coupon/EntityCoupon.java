/*
 * One coupon record: owner and per-platform open ids, card details, limits, state and a set of
 * time fields.
 */
package com.selvirix.vallavan.entity.coupon;

import java.io.Serializable;

public class EntityCoupon implements Serializable{
    public String owner_id;
    public String coupon_id;
    public String card_id;
    public String wb_open_id;
    public String wx_open_id;
    public String qq_open_id;
    public String coupon_name;
    public String card_name;
    public String card_type;
    public String card_value;//面值
    public String pay_id;
    public String fee_limit;//最低消费
    public String coupon_fee;
    public String limit_desc;//使用说明
    public String update_count;
    public String coupon_state;//1:未使用 3:审核中 5:已使用 7:使用过期
    public String pay_type;
    public String ext_info;
    /**
     * These time fields are ints and default to 0 when unset, while every other field is a String
     * that stays null.
     */
    public int effective_time;
    public int expire_time;
    public int use_time;
    public int refund_time;
    public int pay_time;
    public int take_time;
    public int lock_time;
    public int gen_time;
    public int last_update_time;

}
