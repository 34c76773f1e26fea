/*
 * Wraps the square feed, topic likes and comment endpoints as GET requests built from a HashMap
 * through the inherited getUrlFromParam and sent with doGet, results going only to the caller's
 * BaseCallback. Both sendTrendEval overloads hit the same endpoint and differ only in which keys
 * they fill.
 */
package com.selvirix.vallavan.api.square;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class SquareApi extends BaseApi {
    public static final String GET_SQUARE_TOPIC = "http://api.fitclub.example/topic_page/topicpage/GetTopicMainPage";
    public static final String THUMB_UP_TOPIC = "http://api.fitclub.example/topic_page/topicpage/ThumbUpTopic";
    public final static String SEND_TREND_EVAL = "http://api.fitclub.example/ffitpunch/SendTrendEval";

    /**
     * 获取广场的动态
     *
     * @param city_id
     * @param page         由1开始
     * @param baseCallback
     */
    public void getSquareTopic(String city_id, String page, String num, BaseCallback baseCallback) {
        // All three values are put as given; nothing here checks that page starts at 1 or that num
        // is positive, so such limits rest with the caller.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("page", page);
        params.put("num", num);

        String url = getUrlFromParam(GET_SQUARE_TOPIC, params);
        doGet(url, baseCallback);
    }

    public void thumbUpTopic(String punch_id, BaseCallback baseCallback) {
        // One key, punch_id, picks the topic to like; no user or state is sent, so the endpoint
        // alone decides what the call does.
        Map<String, String> params = new HashMap<>();
        params.put("punch_id", punch_id);

        String url = getUrlFromParam(THUMB_UP_TOPIC, params);
        doGet(url, baseCallback);
    }

    // type默认是1
    public void sendTrendEval(String punch_id, String eval_detail, BaseCallback baseCallback) {
        // Short form: from_user_type is fixed at "1" and no to_user_type or to_user_id key is put,
        // so no recipient is named in the request.
        Map<String, String> params = new HashMap<>();
        params.put("punch_id", punch_id);
        params.put("from_user_type", "1");
        params.put("eval_detail", eval_detail);

        String url = getUrlFromParam(SEND_TREND_EVAL, params);
        doGet(url, baseCallback);
    }

    // 指定发送方和接收方类型的评论
    public void sendTrendEval(String punch_id, String from_user_type,
                              String to_user_type, String to_user_id,
                              String eval_detail, BaseCallback baseCallback) {
        // Full form: all five keys are put even when null or empty, so a caller wanting the short
        // form's sender type must pass "1" itself.
        Map<String, String> params = new HashMap<>();
        params.put("punch_id", punch_id);
        params.put("from_user_type", from_user_type);
        params.put("to_user_type", to_user_type);
        params.put("to_user_id", to_user_id);
        params.put("eval_detail", eval_detail);

        String url = getUrlFromParam(SEND_TREND_EVAL, params);
        doGet(url, baseCallback);
    }
}
