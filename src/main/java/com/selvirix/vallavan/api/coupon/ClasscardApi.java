/*
 * Requests one page of course vouchers, optionally limited to a coach, as a GET built by
 * getUrlFromParam, and passes the response to the callback.
 */
package com.selvirix.vallavan.api.coupon;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class ClasscardApi extends BaseApi {
    public static final String GET_COURSE_VOUCHER = "http://api.sports.example/coupon/get_course_voucher";

    // 课程卡列表, coach_id 为空时为全部
    public void getCoureVoucher(int page, int num, String coach_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // page and num become decimal strings, e.g. 2 becomes "2".
        params.put("page", "" + page);
        params.put("num", "" + num);
        params.put("coach_id", coach_id);
        doGet(getUrlFromParam(GET_COURSE_VOUCHER, params), callback);
    }
}
