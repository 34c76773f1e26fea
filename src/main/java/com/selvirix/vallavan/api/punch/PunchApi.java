/*
 * Builds the query parameters for creating and updating a punch record and sends each as a GET
 * through the inherited getUrlFromParam and doGet, with results going only to the caller's
 * BaseCallback. Both methods always put the core fields plus a fixed is_share of "1", then add
 * optional fields only when they carry a value. Strings are checked with TextUtils.isEmpty, which
 * treats null and "" alike, and punch_show_attr is added only when it equals 1. updatePunch has a
 * narrower optional set than createPunch: label_name instead of the booking and food fields.
 */
package com.selvirix.vallavan.api.punch;

import android.text.TextUtils;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class PunchApi extends BaseApi {
    public static final String CreatePunch = "http://api.fitclub.example/ffitpunch/CreatePunch";
    public static final String UpdatePunch = "http://api.fitclub.example/ffitpunch/UpdatePunch";

    /**
     * @param punch_sub_type   操练类型。0系统默认；1动感单车；2搏击；3跑步；4力量训练;5户外跑步;6快走快跑
     * @param user_type        用户类型。0系统默认；1运动；2训练；3健身菜单
     * @param punch_content    用户输入的内容
     * @param punch_pic_list   gson转化的url
     * @param train_add_name   空表示未预约  非空表示 已预约的  课程名称
     * @param train_add_time   空表示未预约  非空表示 已预约的  课程时间
     * @param punch_show_attr  为1时才上传 已上课的显示/不显示
     * @param punch_sub_type_attr gson转化的特殊类型，具体内容见CreateTrackInfo.java里的PunchSubTypeAttr
     * @param punch_video          视频地址和截图
     * @param baseCallback
     */
    public void createPunch(String punch_sub_type,
                            String user_type,
                            String punch_content,
                            String punch_pic_list,
                            String train_add_name,
                            String train_add_time,
                            int punch_show_attr,
                            String punch_sub_type_attr,
                            String punch_video,
                            String food_info,
                            BaseCallback baseCallback) {
        // Core fields go in unconditionally, even when null or empty; only the keys after is_share
        // are filtered, so an empty punch_content is still put into the map.
        Map<String, String> params = new HashMap<>();
        params.put("punch_sub_type", punch_sub_type);
        params.put("user_type", user_type);
        params.put("punch_content", punch_content);
        params.put("punch_pic_list", punch_pic_list);
        params.put("punch_video", punch_video);
        params.put("is_share", "1");//分享固定为1
        // Each booking field is checked on its own, for example train_add_name "Spin" with
        // train_add_time "" puts the name but no time key, and both empty puts neither.
        if(!TextUtils.isEmpty(train_add_name)) {
            params.put("train_add_name", train_add_name);
        }
        if(!TextUtils.isEmpty(train_add_time)) {
            params.put("train_add_time", train_add_time);
        }
        // Only the int 1 is sent, as the string "1"; 0, 2 or a negative value leaves the key out
        // altogether rather than sending that number.
        if(1==punch_show_attr) {
            params.put("punch_show_attr", ""+punch_show_attr);
        }
        if(!TextUtils.isEmpty(punch_sub_type_attr))
        {
            params.put("punch_sub_type_attr", punch_sub_type_attr);
        }
        if(!TextUtils.isEmpty(food_info))
        {
            params.put("food_info", food_info);
        }
        // The URL is built only after every conditional put, so moving this line earlier would
        // drop the optional keys from the request.
        String url = getUrlFromParam(CreatePunch, params);

        doGet(url, baseCallback);
    }

    /**
     * 根据punch_sub_type_attr的需要更新punch信息
     * @param punch_id             punch信息的id
     * @param user_type
     * @param punch_state
     * @param punch_content        user内容
     * @param punch_pic_list       user图片
     * @param label_name           标签名称
     * @param punch_show_attr        为1时才上传 已上课的 显示/不显示
     * @param punch_sub_type_attr    gson转化的特殊类型，具体内容见CreateTrackInfo.java里的PunchSubTypeAttr
     * @param punch_video          视频地址和截图
     * @param baseCallback
     */
    public void updatePunch(String punch_id,
                            String user_type,
                            String punch_state,
                            String punch_content,
                            String punch_pic_list,
                            String label_name,
                            int punch_show_attr,
                            String punch_sub_type_attr,
                            String punch_video,
                            BaseCallback baseCallback) {
        // Same core set as createPunch plus punch_id and punch_state, all put even when null or
        // empty, so the caller must supply a real punch_id for the update to target a record.
        Map<String, String> params = new HashMap<>();
        params.put("punch_id", punch_id);
        params.put("user_type", user_type);
        params.put("punch_state", punch_state);
        params.put("punch_content", punch_content);
        params.put("punch_pic_list", punch_pic_list);
        params.put("punch_video", punch_video);
        params.put("is_share", "1");//分享固定为1
        // Same rule as in createPunch: punch_show_attr 1 sends "1", any other value omits the key.
        if(1==punch_show_attr) {
            params.put("punch_show_attr", ""+punch_show_attr);
        }
        if(!TextUtils.isEmpty(punch_sub_type_attr)) {
            params.put("punch_sub_type_attr", punch_sub_type_attr);
        }
        // label_name is the one optional text field unique to updates; train_add_name,
        // train_add_time and food_info can't be sent through this method.
        if(!TextUtils.isEmpty(label_name)) {
            params.put("label_name", label_name);
        }

        String url = getUrlFromParam(UpdatePunch, params);

        doGet(url, baseCallback);
    }
}
