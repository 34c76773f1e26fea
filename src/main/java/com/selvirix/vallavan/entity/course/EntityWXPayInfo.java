/*
 * Holds payment request parameters under body, extending EntityBase.
 */
package com.selvirix.vallavan.entity.course;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityWXPayInfo extends EntityBase{

    public WXPayInfo body;

    public class WXPayInfo {
        public int share_state;
        public String appid;
        public String noncestr;
        public String sign;
        public int timestamp;
        public String share_info;
        /**
         * package is a reserved word in Java, so this field cannot use that name.
         */
        public String packageX;
        public String prepayid;
        public String partnerid;
    }

}
