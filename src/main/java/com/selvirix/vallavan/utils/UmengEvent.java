/*
 * Holds event-code strings as public constants for callers to reference, and maps a sport name to
 * one such code. Each code is an eight-digit string, and constants declared together usually share
 * the first five digits, such as 21001 for the bottom navigation codes, with the last three
 * counting up from 001. Several constants hold the same string as another constant, so a code
 * alone does not always identify one constant. getSportEvent builds its own lookup table on each
 * call and keeps no state between calls.
 */
package com.selvirix.vallavan.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Any static members of NewUmengEvent are also reachable through this class's name alongside the
 * codes below.
 */
public class UmengEvent extends NewUmengEvent {

    /**
     * The bottom navigation codes run 21001001 to 21001004; the next code with this prefix,
     * 21001005, is held by both EVENT10 and EVENT68 further down.
     */
    public static final String EVENT_NAV_COACH = "21001001";//底部导航-看教练
    public static final String EVENT_NAV_PARTNER = "21001002";//底部导航-选训练
    public static final String EVENT_NAV_TRAIN = "21001003";//底部导航-个性化训练
    public static final String EVENT_NAV_MINE = "21001004";//底部导航-我的
    /**
     * These two are declared in reverse numeric order, 21003002 before 21003001.
     */
    public static final String EVENT_PARTNER_SPARRING_GROUP = "21003002";//积分两球-约球组局
    public static final String EVENT_PARTNER_UNIVERSAL_SPARRING = "21003001";//请射手-寻找大神

    /**
     * Codes 21004001 to 21004011 run in declaration order.
     */
    public static final String EVENT_US_SELECT_GENDER = "21004001";//性别-左右滑动
    public static final String EVENT_US_SELECT_GENDER_MALE = "21004002";//性别-选择男性
    public static final String EVENT_US_SELECT_GENDER_FEMALE = "21004003";//性别-选择女性
    public static final String EVENT_US_SELECT_GENDER_UNDEFINE = "21004004";//性别-选择性别待定
    public static final String EVENT_US_SELECT_SUBJECT = "21004005";//性别-下一步(爱的运动)
    public static final String EVENT_US_SELECT_TIME = "21004006";//爱的运动-约球时间
    public static final String EVENT_US_SELECT_TIME_NOW = "21004007";//约球时间-现在
    public static final String EVENT_US_SELECT_TIME_UNDEFINE = "21004008";//约球时间-点击待定
    /**
     * These three strings are also held by EVENT45, EVENT46 and EVENT47, so a received 21004009 to
     * 21004011 cannot be traced to one constant.
     */
    public static final String EVENT_US_SHAKE = "21004009";//遇见更好的自己-摇一摇
    public static final String EVENT_US_DATE = "21004010";//遇见更好的自己-预约
    public static final String EVENT_US_NOT_DATE = "21004011";//遇见更好的自己-稍后预约

    /**
     * The 21005 prefix continues past 21005004 with EVENT29 to EVENT37 (21005005 to 21005013),
     * then EVENT55 to EVENT57 and EVENT64 to EVENT67 (21005014 to 21005020).
     */
    public static final String EVENT_TRAIN_SELECT_TYPE = "21005001";//选类型
    public static final String EVENT_TRAIN_SELECT_SUBJECT = "21005002";//选项目
    public static final String EVENT_TRAIN_SELECT_GROUP = "21005003";//选组别
    public static final String EVENT_TRAIN_DETAIL = "21005004";//训练课程详情
    /**
     * EVENT40 and EVENT43 hold these same two strings.
     */
    public static final String EVENT_TRAIN_DETAIL_REGISTER_NOW = "21006001";//报名信息-立即报名
    public static final String EVENT_TRAIN_DETAIL_PAY_NOW = "21006002";//报名信息-立即支付
    /**
     * 21007001 to 21007009 in declaration order.
     */
    public static final String EVENT_ME_LOGIN = "21007001";//立即登录
    public static final String EVENT_ME_ORDER_FORM = "21007002";//全部订单
    public static final String EVENT_ME_TRAIN = "21007003";//我的训练
    public static final String EVENT_ME_SETTING = "21007004";//设置
    public static final String EVENT_ME_FAV = "21007005";//收藏
    public static final String EVENT_ME_COUPON = "21007006";//优惠券
    public static final String EVENT_ME_APPLY = "21007007";//申请成为教练
    public static final String EVENT_ME_ABOUT = "21007008";//关于乐动校园
    public static final String EVENT_ME_SHARE = "21007009";//分享

    /**
     * The 21008 codes run 001 to 010 here and continue with EVENT48 to EVENT52 (011 to 015),
     * EVENT60 to EVENT62 (016 to 018) and EVENT106 (019).
     */
    public static final String EVENT_DETAIL_COACH_BACK = "21008001";//返回按钮
    public static final String EVENT_DETAIL_COACH_FAV = "21008002";//心形按钮-收藏
    public static final String EVENT_DETAIL_COACH_FAV_CANCEL = "21008003";//心形按钮-取消收藏
    public static final String EVENT_DETAIL_COACH_VIEW_PHOTO = "21008004";//我的相册
    public static final String EVENT_DETAIL_COACH_VIEW_ICON = "21008005";//教练头像
    public static final String EVENT_DETAIL_COACH_CLICK_DATE = "21008006";//教练详情页-点击日期

    public static final String EVENT_DETAIL_COACH_CLICK_TIME = "21008007";//教练详情页-点击时间
    public static final String EVENT_DETAIL_COACH_VIEW_EVALUATION = "21008008";//查看评价
    public static final String EVENT_DETAIL_COACH_ORDER_NOW = "21008009";//课程安排-确定
    public static final String EVENT_COACH_DETAIL_ORDER = "21008010";//立刻预定

    /**
     * The 21002 sport codes are declared out of numeric order; the ten from 21002004 to 21002013
     * are the strings getSportEvent puts first for its ten single-sport names.
     */
    public static final String EVENT_COACH_FREE_COMBAT = "21002011";//自由搏击
    public static final String EVENT_COACH_BOXING = "21002012";//拳击
    public static final String EVENT_COACH_TAEKWONDO = "21002013";//跆拳道
    public static final String EVENT_COACH_DETAIL = "21002014";//教练-详情
    /**
     * Same string as EVENT11, so the two share one value.
     */
    public static final String EVENT_COACH_SEARCH = "21002015";//搜索
    public static final String EVENT_COACH_SWIM = "21002005";//游泳
    public static final String EVENT_COACH_YOGA = "21002009";//瑜伽
    public static final String EVENT_COACH_TENNIS = "21002006";//网球
    public static final String EVENT_COACH_RUN = "21002007";//跑步
    public static final String EVENT_COACH_GOLF = "21002010";//高尔夫

    public static final String EVENT_COACH_BADMINTON = "21002004";//羽毛球
    public static final String EVENT_COACH_BODY_BUILDING = "21002008";//健身

    /**
     * The lowest codes used with the 21002 prefix.
     */
    public static final String EVENT_COACH_MORE = "21002002";//教练-更多
    public static final String EVENT_COACH_ORDER_NOW = "21002003";//教练-立即预定

    /**
     * 21009001 to 21009009 in declaration order; EVENT54 continues the prefix at 21009010.
     */
    public static final String EVENT_ORDER_COACH_REGISTER_COUNT1 = "21009001";//报名信息-报名人数“一人”
    public static final String EVENT_ORDER_COACH_REGISTER_COUNT2 = "21009002";//报名信息-报名人数“两人”
    public static final String EVENT_ORDER_COACH_SELECT_TRAIN_PLACE = "21009003";//报名信息-选择开课场地
    public static final String EVENT_ORDER_COACH_MYPHONE = "21009004";//报名信息-联系电话-本机
    public static final String EVENT_ORDER_COACH_SELECT_COUPON = "21009005";//报名信息-选择优惠券
    public static final String EVENT_ORDER_COACH_ADD_APPLICANT = "21009006";//新增报名人
    public static final String EVENT_ORDER_COACH_READ_INSURANCE_DESC = "21009007";//阅读保险开发说明
    public static final String EVENT_ORDER_COACH_SUBMIT_ORDER_FORM = "21009008";//提交订单
    public static final String EVENT_COACH_ORDER_SUCCESS = "21009009";//教练订单成功

    /**
     * 21010001 to 21010004 in declaration order.
     */
    public static final String EVENT_DETAIL_CONTACT_CUSTOM_SERVICE = "21010001";//联系客服
    public static final String EVENT_DETAIL_CALL_COACH = "21010002";//电话问教练
    public static final String EVENT_DETAIL_GO_PAY = "21010003";//立即支付
    public static final String EVENT_DETAIL_GO_EVALUATE = "21010004";//去评论

    /**
     * Login codes 21011001 to 21011006, one per constant in declaration order.
     */
    public static final String EVENT_LOGIN_LOGIN = "21011001";//登录
    public static final String EVENT_LOGIN_REGISTER = "21011002";//注册
    public static final String EVENT_LOGIN_FIND_PASSWORD = "21011003";//忘记密码
    public static final String EVENT_LOGIN_WX = "21011004";//微信登陆
    public static final String EVENT_LOGIN_WB = "21011005";//微博登陆
    public static final String EVENT_LOGIN_QQ = "21011006";//QQ登陆

    /**
     * EVENT_SEARCH_DETAIL is the only code with the 21013 prefix; the other three share 21012.
     */
    public static final String EVENT_SEARCH_NAME = "21012001";//名称搜索
    public static final String EVENT_SEARCH_PLACE = "21012002";//搜索-地址搜索
    public static final String EVENT_SEARCH_CANCEL = "21012003";//搜索-取消
    public static final String EVENT_SEARCH_DETAIL = "21013001";//搜索-进入详情

    /**
     * These five use 21014; the sort options below use 21015 and the filter options 21016, each
     * numbered from 001 in declaration order.
     */
    public static final String EVENT_COACH_LIST_AREA = "21014001";//区域
    public static final String EVENT_COACH_LIST_ZONE = "21014002";//教练专区
    public static final String EVENT_COACH_LIST_SEX = "21014003";//性别
    public static final String EVENT_COACH_LIST_SORT = "21014004";//排序
    public static final String EVENT_COACH_LIST_FILTER = "21014005";//筛选

    public static final String EVENT_COACH_LIST_SORT_DISTANCE = "21015001";//综合排序
    public static final String EVENT_COACH_LIST_SORT_PRICE = "21015002";//价格排序
    public static final String EVENT_COACH_LIST_SORT_TEACH_YEAR = "21015003";//教龄排序
    public static final String EVENT_COACH_LIST_SORT_EVALUATE = "21015004";//评价排序

    /**
     * Filter options 21016001 to 21016005, ending with EVENT_COACH_LIST_FILTER_OK.
     */
    public static final String EVENT_COACH_LIST_FILTER_FREE_SPACE = "21016001";//筛选-自由空间
    public static final String EVENT_COACH_LIST_FILTER_EQUIPMENT = "21016002";//筛选-器械
    public static final String EVENT_COACH_LIST_FILTER_DOOR2DOOR = "21016003";//筛选-上门教学
    public static final String EVENT_COACH_LIST_FILTER_RESIDENTIAL_SERVICES = "21016004";//筛选-居家健身
    public static final String EVENT_COACH_LIST_FILTER_OK = "21016005";//筛选-确定

    /**
     * EVENT01 to EVENT09 map to 21017001 to 21017009, the suffix equal to the constant's number.
     */
    public static final String EVENT01 = "21017001";//一对一课程搜索页-最上级科目点击-id
    public static final String EVENT02 = "21017002";//一对一课程搜索页-最上级科目点击-title
    public static final String EVENT03 = "21017003";//一对一课程搜索页搜索点击-id
    public static final String EVENT04 = "21017004";//一对一课程搜索页搜索点击-title
    public static final String EVENT05 = "21017005";//一对一课程搜索页地址搜索-id
    public static final String EVENT06 = "21017006";//一对一课程搜索页地址搜索-title
    public static final String EVENT07 = "21017007";//点击进入具体教练详情-id
    public static final String EVENT08 = "21017008";//一对一课程搜索页-点击进入具体教练详情-title

    public static final String EVENT09 = "21017009";//乐动教学详情点击-id
    /**
     * Leaves the 21017 run and holds 21001005, the next code after the bottom navigation group.
     */
    public static final String EVENT10 = "21001005";//乐动教学详情点击-title
    /**
     * EVENT11 to EVENT28 run 21002015 to 21002032 in order; EVENT12 to EVENT27 are the same
     * strings as getSportEvent's second block, 21002016 to 21002031.
     */
    public static final String EVENT11 = "21002015";//大搜索-id
    public static final String EVENT12 = "21002016";//大搜索-title
    public static final String EVENT13 = "21002017";//大搜索蛙页-id
    public static final String EVENT14 = "21002018";//大搜索蛙页-title
    public static final String EVENT15 = "21002019";//大搜索自由泳-id
    public static final String EVENT16 = "21002020";//大搜索自由泳-title
    public static final String EVENT17 = "21002021";//大搜索蝶泳-id
    public static final String EVENT18 = "21002022";//大搜索器械-title
    public static final String EVENT19 = "21002023";//大搜索户外健身-id
    public static final String EVENT20 = "21002024";//大搜索户外健身-title
    public static final String EVENT21 = "21002025";//大搜索普拉提-id
    public static final String EVENT22 = "21002026";//大搜索普拉提-title
    public static final String EVENT23 = "21002027";//大搜索瑜伽-id
    public static final String EVENT24 = "21002028";//大搜索瑜伽-title
    public static final String EVENT25 = "21002029";//大搜索阿斯汤加-id
    public static final String EVENT26 = "21002030";//大搜索流瑜伽-title
    public static final String EVENT27 = "21002031";//大搜索羽毛球-id
    public static final String EVENT28 = "21002032";//大搜索羽毛球-title
    /**
     * EVENT29 and EVENT30 pick up the 21005 codes right after EVENT_TRAIN_DETAIL at 21005004.
     */
    public static final String EVENT29 = "21005005";//选择训练-篮球项目-id
    public static final String EVENT30 = "21005006";//选择训练-篮球项目-title
    public static final String EVENT31 = "21005007";//选择训练-游泳项目-id
    public static final String EVENT32 = "21005008";//选择训练-游泳项目-title
    public static final String EVENT33 = "21005009";//选择训练-跑步项目-id
    public static final String EVENT34 = "21005010";//选择训练-跑步项目-title
    public static final String EVENT35 = "21005011";//选择训练-网球项目-id
    public static final String EVENT36 = "21005012";//选择训练-网球项目-title
    public static final String EVENT37 = "21005013";//选择训练-请射手-id
    /**
     * EVENT38 to EVENT43 use 21006 codes out of numeric order: EVENT39, EVENT41, EVENT42, EVENT38
     * and EVENT63 take 21006003 to 21006007 in that order.
     */
    public static final String EVENT38 = "21006006";//加入购物车-id
    public static final String EVENT39 = "21006003";//年龄段-title
    public static final String EVENT40 = "21006001";//主页-调整身材-id
    public static final String EVENT41 = "21006004";//付款点击-title
    public static final String EVENT42 = "21006005";//选择场馆-title
    public static final String EVENT43 = "21006002";//去付款-id
    /**
     * EVENT44 is the only 21018 code; EVENT45 to EVENT47 return to the 21004 prefix.
     */
    public static final String EVENT44 = "21018001";//约球广场-id
    public static final String EVENT45 = "21004009";//约球广场-活跃呼啦圈-title
    public static final String EVENT46 = "21004010";//约球广场-更多乐动约球-id
    public static final String EVENT47 = "21004011";//约球广场-ming爱约球-id
    /**
     * EVENT48 to EVENT52 continue the 21008 codes at 21008011 to 21008015.
     */
    public static final String EVENT48 = "21008011";//场馆ID-id
    public static final String EVENT49 = "21008012";//场馆ID-title
    public static final String EVENT50 = "21008013";//场馆关注-id
    public static final String EVENT51 = "21008014";//地址-id1
    public static final String EVENT52 = "21008015";//电话-id
    public static final String EVENT53 = "21019001";//附近场馆-首页-id

    /**
     * Continues the 21009 codes after EVENT_COACH_ORDER_SUCCESS.
     */
    public static final String EVENT54 = "21009010";//首页科目-id
    public static final String EVENT55 = "21005014";//小班开课日历-id
    public static final String EVENT56 = "21005015";//小班-左滑照片-id
    public static final String EVENT57 = "21005016";//小班-训练时间-id
    /**
     * Holds 21007009, the same string as EVENT_ME_SHARE.
     */
    public static final String EVENT58 = "21007009";//我的-分享-id
    /**
     * 21002033, one past EVENT28.
     */
    public static final String EVENT59 = "21002033";//大搜索-自由搏击-id
    public static final String EVENT60 = "21008016";//个人教练券-自由搏击-id
    public static final String EVENT61 = "21008017";//个人教练券-拳击-id
    public static final String EVENT62 = "21008018";//个人教练券-跆拳道-id
    public static final String EVENT63 = "21006007";//首页首次点击更改城市-id
    public static final String EVENT64 = "21005017";//小班7日上课时间-点击-id
    public static final String EVENT65 = "21005018";//小班7日上课时间-右滑-id
    public static final String EVENT66 = "21005019";//小班7日上课时间-左滑-id
    public static final String EVENT67 = "21005020";//小班教学详情-报名-id

    /**
     * Same string as EVENT10.
     */
    public static final String EVENT68 = "21001005";//乐动网球点击-id
    /**
     * EVENT69 to EVENT77 run 21020001 to 21020009 in declaration order.
     */
    public static final String EVENT69 = "21020001";//预约时间day1-id
    public static final String EVENT70 = "21020002";//预约时间day2-id
    public static final String EVENT71 = "21020003";//预约时间day3-id
    public static final String EVENT72 = "21020004";//预约时间周三-id
    public static final String EVENT73 = "21020005";//预约时间周四-id
    public static final String EVENT74 = "21020006";//预约时间周五-id
    public static final String EVENT75 = "21020007";//预约时间周六-id
    public static final String EVENT76 = "21020008";//预约时间周日-id
    public static final String EVENT77 = "21020009";//预约时间one more-id
    /**
     * EVENT78 to EVENT89 run 21021001 to 21021012 in declaration order.
     */
    public static final String EVENT78 = "21021001";//搜索框百度搜索按钮-id
    public static final String EVENT79 = "21021002";//搜索框百度搜索地址提示-id
    public static final String EVENT80 = "21021003";//搜索框腾讯搜索按钮-id
    public static final String EVENT81 = "21021004";//搜索框腾讯搜索地址提示-id
    public static final String EVENT82 = "21021005";//百度搜索框搜索图标-id
    public static final String EVENT83 = "21021006";//百度搜索框搜索历史-id
    public static final String EVENT84 = "21021007";//腾讯搜索框搜索-id
    public static final String EVENT85 = "21021008";//百度附近搜索场馆列表-id
    public static final String EVENT86 = "21021009";//百度历史搜索场馆列表-id
    public static final String EVENT87 = "21021010";//腾讯搜索场馆列表-id
    public static final String EVENT88 = "21021011";//百度未按索引选中点击-id
    public static final String EVENT89 = "21021012";//腾讯未按索引选中点击-id
    /**
     * EVENT90 to EVENT97 run 21022001 to 21022008.
     */
    public static final String EVENT90 = "21022001";//一对一预约搜索结果查看教练更多里面收藏按钮-id
    public static final String EVENT91 = "21022002";//一对一预约搜索结果查看更多点击-id
    public static final String EVENT92 = "21022003";//一对一预约搜索结果电话联系教练-id
    public static final String EVENT93 = "21022004";//一对一预约搜索结果私信-id
    public static final String EVENT94 = "21022005";//一对一预约搜索结果教练介绍-id
    public static final String EVENT95 = "21022006";//一对一预约搜索结果教练出入图片-id
    public static final String EVENT96 = "21022007";//一对一预约搜索结果查看所有评价-id
    public static final String EVENT97 = "21022008";//一对一预约搜索结果查看更多教练-id
    /**
     * EVENT98 alone uses 21023; EVENT99 to EVENT102 share 21024 and EVENT103 to EVENT105 share
     * 21025.
     */
    public static final String EVENT98 = "21023001";//乐动套餐首页按钮-id
    public static final String EVENT99 = "21024001";//乐动套餐首页科目-id
    public static final String EVENT100 = "21024002";//发现首页按钮-id
    public static final String EVENT101 = "21024003";//发现首页图片广告-id
    public static final String EVENT102 = "21024004";//发现首页官方动态-id
    public static final String EVENT103 = "21025001";//套餐详情页按钮-id
    public static final String EVENT104 = "21025002";//套餐详情页名额-id
    public static final String EVENT105 = "21025003";//套餐详情页定制计划-id
    /**
     * Extends the 21008 codes to 21008019.
     */
    public static final String EVENT106 = "21008019";//教练主页-点击教练-id
    /**
     * EVENT108 and EVENT109 use 21026, EVENT110 to EVENT113 use 21027, and EVENT114 alone uses
     * 21028.
     */
    public static final String EVENT108 = "21026001";//热门推荐列表点击进入详情-id
    public static final String EVENT109 = "21026002";//热门推荐列表活动对应按钮-id
    public static final String EVENT110 = "21027001";//一对一预约增加查看教练信息-id
    public static final String EVENT111 = "21027002";//一对一预约增加查看教练服务和资质-id
    public static final String EVENT112 = "21027003";//一对一预约增加查看评价-id
    public static final String EVENT113 = "21027004";//一对一预约增加查看更多评论-id
    public static final String EVENT114 = "21028001";//支付宝回调虚拟订单跳我的页-id

    /**
     * Builds the lookup table anew on each call, reads the entry for key, and returns "-" when
     * there is none; a null key is accepted by HashMap.get and also yields "-".
     */
    public static String getSportEvent(String key) {
        String value;
        // put on an existing key replaces its value, so for the six names added twice (羽毛球, 游泳,
        // 网球, 健身, 瑜伽, 跆拳道) the second put wins.
        Map<String, String> sportList = new HashMap<String, String>();
        // First block: ten single-sport names mapped to 21002004 to 21002013, the same strings as
        // the EVENT_COACH_ sport constants.
        sportList.put("羽毛球", "21002004");
        sportList.put("游泳", "21002005");
        sportList.put("网球", "21002006");
        sportList.put("跑步", "21002007");
        sportList.put("健身", "21002008");
        sportList.put("瑜伽", "21002009");
        sportList.put("高尔夫", "21002010");
        sportList.put("自由搏击", "21002011");
        sportList.put("拳击", "21002012");
        sportList.put("跆拳道", "21002013");
        // Second block, 21002016 to 21002031; a repeated name overwrites its first-block value, so
        // getSportEvent("游泳") returns "21002016", not "21002005".
        sportList.put("游泳", "21002016");
        sportList.put("蛙泳", "21002017");
        sportList.put("自由泳", "21002018");
        sportList.put("蝶泳", "21002019");
        sportList.put("健身", "21002020");
        sportList.put("器械", "21002021");
        sportList.put("户外健身", "21002022");
        sportList.put("普拉提", "21002023");
        sportList.put("瑜伽", "21002024");
        sportList.put("哈他瑜伽", "21002025");
        sportList.put("流瑜伽", "21002026");
        sportList.put("阿斯汤加", "21002027");
        sportList.put("羽毛球", "21002028");
        sportList.put("网球", "21002029");
        sportList.put("跆拳道", "21002030");
        // After all 26 puts the map holds 20 keys, and 21002004, 21002005, 21002006, 21002008,
        // 21002009 and 21002013 can no longer be returned.
        sportList.put("更多", "21002031");
        value = sportList.get(key);
        // Every map value is non-null, so null here only means the key was absent; the fallback
        // keeps the result non-null.
        if (value == null) {
            value = "-";
        }
        return value;
    }
}
