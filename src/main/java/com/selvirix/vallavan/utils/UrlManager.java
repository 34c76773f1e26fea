/*
 * Central list of the app's server addresses, kept as public static constants that other classes
 * read directly. Most are made by appending an endpoint path to the URL base, so they follow any
 * change to that one field. A few are full addresses on other hosts that are written out in full
 * and do not depend on URL. Nothing here is computed at run time: every field is a compile-time
 * String constant.
 */
package com.selvirix.vallavan.utils;

/**
 * Url管理类
 */
public class UrlManager {
	/**
	 * Base for every URL + path constant below; because these are compile-time constants, other
	 * classes get the joined strings copied in when they compile, so a new value here reaches them
	 * only after they are rebuilt.
	 */
	public static final String URL = "https://api.coachapp.example";//线上地址

	public static final String LOGIN_URL = URL + "/userinfo/login";

	public static final String SMS_LOGIN = URL + "/userinfo/SmsLogin";

	public static final String THREED_LOGIN_URL = URL + "/userinfo/qqlogin";

	public static final String REGISTER_URL_GETREGSMS = URL
			+ "/userinfo/getRegSms";

	public static final String REGISTER_URL_SENDREGSMS = URL
			+ "/userinfo/sendRegSms";

	public static final String REGISTER_URL_ADDUSER = URL + "/userinfo/adduser";

	/**
	 * Full address on another host and scheme than URL, so changing URL leaves it as it is.
	 */
	public static final String REGISTER_NEGOTIATE = "http://coachapp.example/docs/m/chulian_xieyi.html";

	public static final String REGISTER_URL_CheckVerifyCode = URL
			+ "/comm/CheckVerifyCode";
	
	public static final String UPDATE_COACH_INFO_URL = URL
			+ "/coachinfo/updatecoachinfo";
	
	public static final String GET_COACH_INFO_URL = URL
			+ "/coachinfo/GetCoachInfo";
	/**
	 * Sits under /deal while the payment and user order paths further down use /deal2.
	 */
	public static final String GET_INSU_LIST = URL
			+ "/deal/GetDealInsure";
	
	public static final String GET_TRAIN_CLASS = URL
			+ "/traindeal/GetClassUserList";
			

	public static final String GET_TRIAN_INFO_URL = URL
			+ "/traininfo/GetTrianInfo";
	
	public static final String GET_TRAIN_LIST_URL = URL
			+ "/traininfo/GetTrainList";

	public static final String GET_TRAIN_USERTYPE_URL = URL
			+ "/ledongconfig/GetTrainUserType";
	public static final String SENDPASSSMS_URL = URL
			+ "/userinfo/SendPasswdSms";
	
	public static final String RESETPASSWD_URL = URL
			+ "/userinfo/ResetPasswd";
	
	public static final String MODIFYPASSWD_URL = URL
			+ "/userinfo/ModifyPasswd";


	public static final String WXPAY_INFO_URL = URL
			+ "/deal2/paydeal/GetWxAppPayInfo";

	public static final String ALIPAY_PAYDETAIL_URL = URL
			+ "/deal2/paydeal/getalipayinfo";

	public static final String CREATE_TRAIN_URL =  URL
			+ "/traininfo/CreateTrain";
	public static final String UploadPic_URL = URL
			+ "/fileinfo/uploadpic";
	public static final String UploadPic_URL_NOT_LOGIN = URL
			+ "/fileinfo/UploadPicNotLogin";
	public static final String GETHALL_LIST_URL = URL
			+ "/hall/getList";
	
	public static final String GETHALL_INFO_URL = URL
			+ "/hall/getInfo";
	
	public static final String GET_RECOMMEND_COACH = URL
			+ "/poi/get_recommend";
	
	public static final String POI_QUICK_ORDER = URL
			+ "/poi/quick_choose";

	public static final String QUERY_COACH_EVAL = URL
			+ "/ffit_info/ffitinfo/GetCoachEvalList";

	public static final String UPDATEUSERINFO_URL = URL
			+ "/userinfo/UpdateUserinfo";
	
	public static final String GETCOACHBANKINFO_URL = URL
			+ "/coachinfo/GetCoachBankInfo";
	
	public static final String UPDATACOACHBANKINFO_URL = URL
			+ "/coachinfo/UpdateCoachBankInfo";
	

	//查询
	public static final String COACH_URL_LIST = URL
			+ "/coachinfo/GetCoachList";
	/**
	 * Joins to the same address as GET_COACH_INFO_URL, so either name reaches that endpoint.
	 */
	public static final String COACH_URL_DETAIL = URL
			+ "/coachinfo/GetCoachInfo";
	//点评
	public static final String COACH_URL_EVALUATE = URL
			+ "/coachinfo/GetCoachCommentList";
	//教练班次
	public static final String COACH_URL_COURSE = URL
			+ "/coachinfo/GetCoachScheduleDefault";
	//修改计划任务
	public static final String COACH_URL_UPDATE_COURSE = URL
			+ "/coachinfo/UpdateCoachScheduleDefault";
	//约教练
	public static final String COACH_URL_QUICK_GET = URL
			+ "/quick/getOrder";
	public static final String COACH_URL_QUICK_ORDER = URL
			+ "/quick/newOrder";
	
	/**
	 * Same path as UserDealList_URL, so both names reach one endpoint.
	 */
	public static final String USER_TRAINING_LIST= URL
			+ "/deal2/userdeal/GetDealList";
	public static final String UserDealList_URL = URL
			+"/deal2/userdeal/GetDealList";
	public static final String UserDealDetail_URL = URL
			+"/deal2/userdeal/GetDealInfo";
	/**
	 * Unlike the other user order paths around it, this one stays under /deal and not /deal2.
	 */
	public static final String UserDealStateCount_URL = URL
			+"/deal/GetDealStateCount";
	public static final String CancleUserDeal_URL =  URL
			+"/deal2/userdeal/CancelDeal";
	public static final String DeleteUserDeal_URL =  URL
			+"/deal2/userdeal/DeleteDeal";
	public static final String CompleteDeal_URL =  URL
			+"/deal2/userdeal/EvalDeal";
	public static final String SaveCoachInfo_URL =URL
			+"/coachinfo/applytocoach"; 
	
	public static final String CoachDealList_URL = URL
			+"/coachdeal/GetDealList";
	
	public static final String CoachDealInfo_URL = URL
			+"/coachdeal/GetDealInfo";
	
	public static final String CoachCancelDeal_URL = URL
			+"/coachdeal/CancelDeal";
	
	public static final String CoachDeleteDeal_URL = URL
			+"/coachdeal/DeleteDeal";
	public static final String CoachConfirmDeal_URL = URL
			+"/coachdeal/ConfirmDeal";
	public static final String CoachProcessOder_URL = URL
			+"/quick/coachProcessOder";
	public static final String CoachGetPushOders_URL = URL
			+"/quick/getCoachPushOders";
	public static final String COACH_SELECT_CITY=URL+
			"/position/getcitylist";
	public static final String GET_AREA_LIST= URL+
			"/position/getarealist";
	public static final String GetCoachRemarkList_URL = URL+
			"/ledongconfig/GetDealRemarkList";
	public static final String GetCourseRemarkList_URL = URL+
			"/ledongconfig/GetTrainDealRemarkList";
	public static final String CREATE_TRAIN_DEAL = URL+
			"/traindeal/user/CreateDeal";
	public static final String CANCEL_TRAIN_DEAL = URL+
			"/traindeal/user/CancelDeal";
	/**
	 * Fixed external page kept whole and not built from URL; edit it as a single string.
	 */
	public static final String ABOUT_US = 
			"http://mp.weixin.qq.com/s?__biz=MzAwNDE2NTc2MA==&mid=206622385&idx=1&sn=f7c81eceb834f5425bd18e4713fe2cfc&scene=5#rd";
	public static final String GET_BANNER_LIST= URL
			+"/ledongconfig/GetMainPageBannerList";

	public static final String GET_USER_INFO = URL+
			"/userinfo/GetUserinfo";
	
	/**
	 * Joins to the same address as UPDATE_COACH_INFO_URL.
	 */
	public static final String UPDATECOACHINFO_URL = URL+
			"/coachinfo/updatecoachinfo";
	
	public static final String SEARCH_STADIUM_BY_NAME = URL + "/stadiuminfo/GetStadiumListByName";
	public static final String UPDATE_SOME_INFO="/userinfo/UpdateLocation";

	public static final String QUERY_DEAL_EVAL= URL+"/evaluation/queryDealEval";
	public static final String INSERT_DEAL_EVALUATION=URL+"/evaluation/insertDealEval";

	/**
	 * These two protocol pages live on a separate host over plain http and are not derived from
	 * URL.
	 */
	public static final String SECURE_PROTOCAL="http://m.coachapp.example/m/app/secureProtocal";
	public static final String SECURE_PROTOCAL_STUDENT="http://m.coachapp.example/m/app/secureProtocalForStudent";
	
	public static final String GET_COACH_COUNT = URL
			+"/coachinfo/GetCoachCount";

	public static final String CHECK_FONDNESS_SETSTATE = URL+"/preference/userpreference/GetUserPrefStatus";

	public static final String GET_USER_PREFERENCE = URL+"/preference/userpreference/GetUserPreference";

	public static final String UPDATE_USER_PREFERENCE = URL+"/preference/userpreference/UpdateUserPreference";

	/**
	 * Writes out the same host as URL with a trailing slash instead of building on URL, so editing
	 * URL does not change this value.
	 */
	public final static String URL_RETROFIT = "https://api.coachapp.example/";
}
