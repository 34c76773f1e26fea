/*
 * Builds GET requests for group notices, group members and group info. Each method fills a fresh
 * parameter map, turns it into a URL with getUrlFromParam and passes the URL and the caller's
 * callback to doGet. No state is kept between calls, so the methods can be called in any order.
 */
package com.selvirix.vallavan.api.chatui;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class GroupNoticeApi extends BaseApi {
    public static final String GET_NOTICE   = "http://api.sportapp.example/easemobcenter/GetNotice";
    public static final String UPDATE_NOTICE   = "http://api.sportapp.example/easemobcenter/updateNotice";
    public static final String GET_GROUP_MEMBERS   = "http://api.sportapp.example/easemobcenter/GetEasemobInfo";
    public static final String GET_GROUP_INFO   = "http://api.sportapp.example/easemobcenter/GetGroupInfo";

    public GroupNoticeApi(){}

    public void getNotice(String group_id, BaseCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("group_id", group_id);
        String url = getUrlFromParam(GET_NOTICE, param);
        doGet(url, callback);
    }

    /**
     * The notice text and the name go into the query string together with the group id, because
     * this update is sent as a GET like the lookups.
     */
    public void updateNotice(String group_id, String notice, String name, BaseCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("group_id", group_id);
        param.put("notice", notice);
        param.put("name", name);
        String url = getUrlFromParam(UPDATE_NOTICE, param);
        doGet(url, callback);
    }

    /**
     * Sends the same group_id key as getNotice, but to the member-info endpoint.
     */
    public void getGroupMembers(String group_id, BaseCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("group_id", group_id);
        String url = getUrlFromParam(GET_GROUP_MEMBERS, param);
        doGet(url, callback);
    }
    /**
     * This lookup is keyed by train_id rather than group_id, so callers must pass the training id.
     */
    public void getGroupInfo(String train_id, BaseCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("train_id", train_id);
        String url = getUrlFromParam(GET_GROUP_INFO, param);
        doGet(url, callback);
    }
}
