/*
 * Defines integer codes that controllers share: request and result codes used when returning from
 * other screens or an H5 page, and label values for course and coach data.
 */
package com.selvirix.vallavan.controller;

public class BaseController {
    public static final int FILECHOOSER_RESULTCODE = 100;  // h5选择文件的请求码
    public static final int BACK_FROM_LOGIN = 101;
    public static final int BACK_FROM_PAY = 102;
    public static final int BACK_FROM_SHARE_SUCCESS = 103;
    public static final int BACK_FROM_SHARE_FAILED = 104;
    public static final int BACK_FROM_PAY_SUCCESS = 105;
    public static final int BACK_FROM_COURSE_DETAIL = 106;
    public static final int BACK_FROM_COURSE_SPU_DETAIL = 107;
    public static final int PICK_PHOTO = 108;
    public static final int BACK_TO_H5 = 24568;

    //courseSpu to indicate the coach's user_label
    public static final int CHULIAN_RECOMMAND = 1;//推荐
    public static final int FIRST_ORDER_PREFERENTIAL = 2;//首单优惠
    /**
     * The coach labels are distinct powers of two and can be combined as a bit mask: for example 2
     * | 8 = 10 means equipment is supplied plus play-partner, and a set flag is tested with (label
     * & COACH_PARTNER_PEOPLE) != 0.
     */
    public static final int COACH_FREE_SITE_FEE = 1;//免场地费
    public static final int COACH_SUPPLY_EQUIPMENT = 2;//提供器材
    public static final int COACH_PARTNER_TEAM = 4;//组队
    public static final int COACH_PARTNER_PEOPLE = 8;//陪玩
    public static final int COACH_FOR_SUPER_STAR = 32;//高逼格
    public static final int COACH_FOR_NEWUSER_CLUB = 16;//新人俱乐部
    public static final int COACH_FOR_HELP_RESERVE = 64;//帮预约
    public static final int COACH_FOR_SELF_RESERVE = 128;//自己预约
}
