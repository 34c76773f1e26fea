/*
 * Wraps the coupon endpoints: fetching one coupon's details or a paged list using the caller's wx
 * open id and access token, and taking a coupon by its id alone. It also holds the coupon state
 * codes and card-type codes, each with display labels in matching order. Every request is a GET
 * whose result goes to the callback.
 */
package com.selvirix.vallavan.api.coupon;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class CouponApi extends BaseApi {
    public static final String GET_COUPON_INFO = "http://api.sports.example/coupon/get_coupon_info";
    public static final String GET_COUPON_LIST = "http://api.sports.example/coupon/get_coupon_list";
    public static final String CONVERT_COUPON = "http://api.sports.example/coupon/take_coupon";

    /**
     * Points at the deal-creation endpoint rather than a coupon one.
     */
    public static final String USE_COUPON = "http://api.sports.example/deal/CreateDeal";

    // 支付状态 1,未支付,2,已支付,3,被领取,4,券锁,5,已使用,6,已补卡,7,已取消
    public static final int COUPON_STATE_PAYING = 1;
    /**
     * State codes run from 1 to 7 with no gaps; COUPON_STATE lists their labels in the same order,
     * so code n sits at index n - 1.
     */
    public static final int COUPON_STATE_PAID = 2;
    public static final int COUPON_STATE_TAKEN = 3;
    public static final int COUPON_STATE_LOCKED = 4;
    public static final int COUPON_STATE_USED = 5;
    public static final int COUPON_STATE_REMADE = 6;
    public static final int COUPON_STATE_CANCELLED = 7;

    /**
     * Card types 1 to 3 follow the order of COUPON_TYPE, so type n has its label at index n - 1.
     */
    public static final int CARD_TYPE_CASH = 1;
    public static final int CARD_TYPE_DISCOUNT = 2;
    public static final int CARD_TYPE_GIFT = 3;

    public static final String[] COUPON_STATE = new String[]{"待支付", "已支付", "被领取", "券锁", "销券", "已补卡", "已取消"};
    public static final String[] COUPON_TYPE = new String[]{"代金券", "折扣券", "礼品券"};
    public static final String[] USE_RANGE = new String[]{"陪练", "XX", "XXX", "XXXX", "XXXXX"};


    public void getCouponInfo(String coupon_id, String wx_open_id, String wx_access_token, BaseCallback
            callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("coupon_id", coupon_id);
        params.put("wx_open_id", wx_open_id);
        params.put("wx_access_token", wx_access_token);
        String url = getUrlFromParam(GET_COUPON_INFO, params);
        doGet(url, callback);
    }

    /**
     * The ints page, num and usage_type are turned into decimal strings before going into the
     * parameter map.
     */
    public void getCouponList(String wx_open_id, String wx_access_token, int page, int num,
                              int usage_type, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("wx_open_id", wx_open_id);
        params.put("wx_access_token", wx_access_token);
        params.put("page", "" + page);
        params.put("num", "" + num);
        params.put("usage_type", "" + usage_type);
        String url = getUrlFromParam(GET_COUPON_LIST, params);
        doGet(url, callback);
    }


    /**
     * Takes a coupon using only its id; no wx credentials are sent with this request.
     */
    public void convertCoupon(String coupon_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("coupon_id", coupon_id);
        String url = getUrlFromParam(CONVERT_COUPON, params);
        doGet(url, callback);
    }

}
