/*
 * Wraps the message-center endpoints as GET requests, and results reach the caller only through
 * the BaseCallback, since no method returns a value. Each method either hands a fixed endpoint
 * constant straight to the inherited doGet, or first packs its string arguments into a HashMap. In
 * that case the inherited getUrlFromParam combines endpoint and map into a URL, and that URL is
 * what goes to doGet. The two static fields are shared by every instance and caller, and nothing
 * in this class reads or writes them.
 */
package com.selvirix.vallavan.api.message;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class MessageApi extends BaseApi {

    //推送的消息数
    public static int newMsgCount = 0;

    //是否获取过消息通知
    public static boolean isMsgChecked = false;

    //推送消息类别
    public final static int SKIP_NOTIFICATION_CENTER            =       1;
    /**
     * Together with the value 1 above, these form plain int codes in two runs, 1 to 3 and 21 to
     * 27, with no value repeated; this class never reads them, so adding a code here changes
     * nothing in these requests.
     */
    public final static int SKIP_H5                             =       2;
    public final static int SKIP_ORDER_DETAIL                   =       3;
    public final static int SKIP_COACH_APPOINT_LIST             =       21;
    public final static int SKIP_COURSE_APPOINT_LIST            =       22;
    public final static int SKIP_COACH_HOMEPAGE                 =       23;
    public final static int SKIP_PARTNER_HOMEPAGE               =       24;
    public final static int SKIP_COURSE_LIST                    =       25;
    public final static int SKIP_COACH_DETAIL                   =       26;
    public final static int SKIP_COURSE_DETAIL                  =       27;

    /**
     * GET_PUSH_MESSAGE, GET_MESSAGE_INFO and SetAllCenterMsgRead are sent as the full URL with no
     * map added; the other two only ever go through getUrlFromParam with the keys their methods
     * put.
     */
    public final static String GET_PUSH_MESSAGE="http://api.fitclub.example/Message/GetPushMsg";
    public final static String GET_CENTER_MESSAGE = "http://api.fitclub.example/Message/GetCenterMsgList";
    public final static String GET_MESSAGE_INFO = "http://api.fitclub.example/Message/GetRemindMsgInfo";
    public final static String SET_MESSAGE_READ = "http://api.fitclub.example/Message/SetCenterMsgRead";
    public final static String SetAllCenterMsgRead="http://api.fitclub.example/Message/SetAllCenterMsgRead";
    //获取推送的消息
    public void getPushMessage(BaseCallback baseCallback) {
        doGet(GET_PUSH_MESSAGE, baseCallback);
    }

    //消息中心 获取列表
    public void getCenterMessage(String page,String num,BaseCallback baseCallback){
        // page and num are passed through as the caller's strings with no check or default; a null
        // goes into the map as a null value, and what it turns into in the URL is up to
        // getUrlFromParam.
        Map<String,String> params=new HashMap<>();
        params.put("page",page);
        params.put("num", num);
        String url=getUrlFromParam(GET_CENTER_MESSAGE,params);

        doGet(url, baseCallback);
    }

    //消息中心 获取消息图标的消息
    public void getMessageInfo(BaseCallback baseCallback){
        doGet(GET_MESSAGE_INFO, baseCallback);
    }

    //消息中心 设置单个记录已读
    public void setMessageRead(String msg_id,BaseCallback baseCallback){
        // The single msg_id key selects which record is marked read; setAllCenterMsgRead below
        // sends no id at all and relies on the endpoint alone.
        Map<String,String> params=new HashMap<>();
        params.put("msg_id",msg_id);
        String url=getUrlFromParam(SET_MESSAGE_READ,params);

        doGet(url, baseCallback);
    }


    //消息中心 设置所有全部记录已读
    public void setAllCenterMsgRead(BaseCallback baseCallback){

        doGet(SetAllCenterMsgRead, baseCallback);
    }
}
