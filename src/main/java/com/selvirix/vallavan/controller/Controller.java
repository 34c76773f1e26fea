/*
 * Routes the app's requests for coupons, user profile, login and registration, deals, search,
 * coaches, training courses, messages, group notices, configuration, posts and STS tokens to the
 * matching API class, through one shared Controller instance. getInstant creates that instance
 * lazily under a lock. Each request method then builds a new API object and passes its arguments
 * straight through, together with the caller's BaseCallback. No request method returns a value, so
 * outcomes reach the caller only through that callback. One updateUserInfo overload converts age
 * and gender before reusing another overload; no other method alters or checks its arguments, and
 * Controller declares no field besides the singleton reference.
 */
package com.selvirix.vallavan.controller;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GetUserInfoApi;
import com.selvirix.vallavan.api.LoginApi;
import com.selvirix.vallavan.api.PartnerGroup;
import com.selvirix.vallavan.api.RegisterApi;
import com.selvirix.vallavan.api.chatui.GroupNoticeApi;
import com.selvirix.vallavan.api.coach.CoachApi;
import com.selvirix.vallavan.api.common.AliApi;
import com.selvirix.vallavan.api.common.MainPageApi;
import com.selvirix.vallavan.api.common.SearchApi;
import com.selvirix.vallavan.api.conf.SomeConf;
import com.selvirix.vallavan.api.coupon.ClasscardApi;
import com.selvirix.vallavan.api.coupon.CouponApi;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.api.getuserprefstatus.GetUserPrefStatusApi;
import com.selvirix.vallavan.api.message.MessageApi;
import com.selvirix.vallavan.api.preference.UserPreferenceApi;
import com.selvirix.vallavan.api.punch.PunchApi;
import com.selvirix.vallavan.api.shakepartner.ShakePartnerApi;
import com.selvirix.vallavan.api.square.SquareApi;
import com.selvirix.vallavan.api.thin.ThinApi;
import com.selvirix.vallavan.api.train.Train2Api;
import com.selvirix.vallavan.api.train.Train311;
import com.selvirix.vallavan.api.train.TrainApi;
import com.selvirix.vallavan.api.updateuserinfo.UpdateUserInfoApi;
import com.selvirix.vallavan.interfaces.ICoach;
import com.selvirix.vallavan.interfaces.IGetUserInfo;
import com.selvirix.vallavan.interfaces.ILogin;
import com.selvirix.vallavan.interfaces.IRegister;
import com.selvirix.vallavan.interfaces.chatui.IGroupNotice;
import com.selvirix.vallavan.interfaces.common.IAli;
import com.selvirix.vallavan.interfaces.common.IMainPage;
import com.selvirix.vallavan.interfaces.common.ISearch;
import com.selvirix.vallavan.interfaces.conf.ISomeConf;
import com.selvirix.vallavan.interfaces.coupon.IClasscard;
import com.selvirix.vallavan.interfaces.coupon.ICoupon;
import com.selvirix.vallavan.interfaces.deal.IDeal;
import com.selvirix.vallavan.interfaces.getuserprefstatus.IGetUserPrefStatus;
import com.selvirix.vallavan.interfaces.message.IMessage;
import com.selvirix.vallavan.interfaces.partner.IPartnerGroup;
import com.selvirix.vallavan.interfaces.preference.IGetUserPreference;
import com.selvirix.vallavan.interfaces.punch.IPunch;
import com.selvirix.vallavan.interfaces.shakepartner.IShakePartner;
import com.selvirix.vallavan.interfaces.square.ISquare;
import com.selvirix.vallavan.interfaces.thin.IThin;
import com.selvirix.vallavan.interfaces.train.ITrain;
import com.selvirix.vallavan.interfaces.train.ITrain2;
import com.selvirix.vallavan.interfaces.train.ITrain311;
import com.selvirix.vallavan.interfaces.updateuserinfo.IUpdateUserInfo;
import com.lidroid.xutils.http.RequestParams;

/**
 * 封装各个Api类中的方法，每次调用都交给新建的Api对象处理。
 *
 */

public class Controller extends ConfigController implements ICoupon, IUpdateUserInfo, IGetUserPrefStatus,
        IShakePartner, ILogin, IGetUserInfo, ISearch, IDeal, ICoach, IGetUserPreference, IPartnerGroup, ITrain ,ITrain2
        ,IClasscard,IMessage, IGroupNotice,ISomeConf,IMainPage,
        IRegister,ITrain311,ISquare,IPunch,IThin,IAli{

    /**
     * Holds the one instance handed out by getInstant. It stays null until the first call, and no
     * shown code clears or replaces it once it is set, so the same object serves every later
     * caller.
     */
    private static Controller mController;

    /**
     * Private so that code outside the class can obtain a Controller only through getInstant,
     * which keeps the single-instance rule.
     */
    private Controller() {

    }

    /**
     * 单例
     * @return
     */
    public static synchronized Controller getInstant() {
        // The synchronized modifier makes this check-then-create step atomic. Without it, two
        // threads calling at the same moment could both see null and build two separate instances.
        if (mController == null)
            mController = new Controller();
        // The first call returns the new object; every later call returns that same reference.
        return mController;
    }

    // ######### Begin ICoupon 部分－－服务券模块 #########
    @Override
    public void getCouponInfo(String coupon_id, String wx_open_id, String wx_access_token, BaseCallback callback) {
        // A new CouponApi is built for this call and is not kept afterwards. The caller gets no
        // return value here and relies on callback for the outcome, as with every request method
        // in this class.
        new CouponApi().getCouponInfo(coupon_id, wx_open_id, wx_access_token, callback);
    }

    @Override
    public void getCouponList(String wx_open_id, String wx_access_token, int page, int num, int usage_type, BaseCallback callback) {
        // page, num and usage_type are forwarded as ints exactly as given. This layer does no
        // range check, so a zero or negative page goes straight to CouponApi.
        new CouponApi().getCouponList(wx_open_id, wx_access_token, page, num, usage_type, callback);
    }

    @Override
    public void convertCoupon(String coupon_id, BaseCallback callback) {
        // Only the coupon id and the callback are sent, with no WeChat open id or access token,
        // unlike getCouponInfo above.
        new CouponApi().convertCoupon(coupon_id,callback);
    }

    // ########## Begin IUpdateUserInfo 部分－－更新用户信息 ############
    @Override
    public void updateUserInfo(String head_pic_url, String name, String age, String gender, String city_id, String city_name, String email, String birthday, BaseCallback callback) {
        // Eight-field overload. All the fields are Strings, so the order must match
        // UpdateUserInfoApi's parameters exactly, because a swapped pair would still compile.
        new UpdateUserInfoApi().updateUserInfo(head_pic_url, name, age, gender, city_id, city_name, email, birthday, callback);
    }

    @Override
    public void updateUserInfo(String head_pic_url, String name, String age, String gender, final String city_id, String city_name, String email, String birthday, String height, String weight, BaseCallback callback) {
        // Ten-field overload that adds height and weight after birthday. The boolean overload
        // below routes through this one.
        new UpdateUserInfoApi().updateUserInfo(head_pic_url, name, age, gender, city_id, city_name, email, birthday, height, weight, callback);

    }
    @Override
    public void updateUserInfo(boolean isMale, int age, String weight, String height, BaseCallback callback){

        // Turns the int age into text by string concatenation, so age 25 becomes "25" and age 0
        // becomes "0". No range check is made.
        String fullAge = age+"";
        // Encodes gender as "1" when isMale is true and "2" otherwise, so this overload can only
        // ever send one of those two values.
        String gender = isMale?"1":"2";
        // Sends null for head picture, name, city id, city name, email and birthday, so only age,
        // gender, height and weight carry values. This method takes weight before height, but the
        // call restores the height-then-weight order of the ten-field overload.
        updateUserInfo(null, null, fullAge, gender, null, null, null, null, height, weight, callback);
    }

    // ########## Begin IGetUserPrefStatus 部分－－用户偏好确认 ############
    @Override
    public void getUserPrefStatus( BaseCallback callback) {
        new GetUserPrefStatusApi().getUserPrefStatus(callback);
    }

    @Override
    public void getPrefenenceTrainConfig(String city_id, BaseCallback callback) {
        // The method name is kept exactly as spelled because @Override requires it to match the
        // declared interface method.
        new GetUserPrefStatusApi().getPrefenenceTrainConfig(city_id, callback);
    }

    // ########## Begin IShakePartner 部分－－搜索球友 ############
    @Override
    public void getPartnerList(String city_id, String page, String coach_gender, String start_time, String train_type, BaseCallback callback) {
        // All five filters, including page, are Strings and go to ShakePartnerApi in the order
        // received.
        new ShakePartnerApi().getPartnerList(city_id, page, coach_gender, start_time, train_type, callback);
    }

    // ########## Begin ILogin 部分－－登陆操作 ############
    @Override
    public void loginFromWX(String code, BaseCallback callback) {
        // Only the WeChat code is sent. The QQ path below needs both an access token and an open
        // id.
        new LoginApi().loginFromWX(code, callback);
    }

    @Override
    public void loginFromQQ(String access_token,String open_id,BaseCallback callback){
        new LoginApi().loginFromQQ(access_token,open_id,callback);
    }

    // ######### Begin IGetUserInfo #######
    @Override
    public void getUserInfo(BaseCallback callback) {
        new GetUserInfoApi().getUserInfo(callback);
    }

    // ######### Begin IDeal #######

    @Override
    public void createCoachDeal(RequestParams requestParams, String order_flag, BaseCallback callback) {
        // The RequestParams object built by the caller is handed over by reference along with
        // order_flag; this method adds nothing to it.
        new DealApi().createCoachDeal(requestParams, order_flag, callback);
    }

    @Override
    public void createTrainDeal(RequestParams requestParams, String order_flag, BaseCallback callback) {
        new DealApi().createTrainDeal(requestParams, order_flag, callback);
    }

    @Override
    public void createClasscardDeal(RequestParams requestParams, BaseCallback callback) {
        // Class-card deals take no order_flag, unlike the coach and train deal methods.
        new DealApi().createClasscardDeal(requestParams, callback);
    }

    @Override
    public void getDealInfo(String deal_id, BaseCallback callback) {
        new DealApi().getDealInfo(deal_id, callback);
    }

    @Override
    public void cancelTrainDeal(String deal_id, BaseCallback callback) {
        // The call goes to DealApi.cancelTrainDeal_311, so cancelling uses the same _311 family as
        // createTrainDeal_311 and getDealInfo_311.
        new DealApi().cancelTrainDeal_311(deal_id, callback);
    }

    @Override
    public void getDealShareInfo(String deal_id, BaseCallback callback) {
        new DealApi().getDealShareInfo(deal_id, callback);
    }

    @Override
    public void createTrainDeal_311(RequestParams params, String order_flag, BaseCallback callback) {
        // Keeps the two create paths apart: createTrainDeal above calls DealApi.createTrainDeal,
        // while this one calls createTrainDeal_311 with the same argument shapes.
        new DealApi().createTrainDeal_311(params, order_flag, callback);
    }

    @Override
    public void getDealInfo_311(String deal_id, BaseCallback callback) {
        new DealApi().getDealInfo_311(deal_id, callback);
    }

	@Override
	public void confirmTrainDeal(String deal_id, BaseCallback callback) {
		new DealApi().confirmTrainDeal(deal_id, callback);
	}

	@Override
	public void getBalance(BaseCallback callback) {
		// Takes only the callback; no deal id is involved.
		new DealApi().getBalance(callback);
	}

	// ########## Begin ISearch 部分 ############
    @Override
    public void search(String keyword, int page, int num, BaseCallback callback) {
        // First of two search overloads. This one sends no type, while the next adds an int type
        // before page, so callers pick one by argument count.
        new SearchApi().search(keyword, page, num, callback);
    }

    @Override
    public void search(String keyword, int type, int page, int num, BaseCallback callback) {
        new SearchApi().search(keyword, type, page, num, callback);
    }


    // ########## Begin ICoach 部分 ############
    @Override
    public void getCoachList(String lon, String lat,
                             String page, String num,
                             String gender, String traintype,
                             String sub_triantype, String level, String city_id,
                             String sort, String filter, String zone_id, BaseCallback callback) {
        // Forwards twelve Strings by position. Because they all share one type, the order from lon
        // and lat through zone_id must match CoachApi.getCoachList exactly, since swapping lat and
        // lon would still compile.
        new CoachApi().getCoachList(lon, lat, page, num, gender, traintype, sub_triantype, level, city_id, sort, filter, zone_id, callback);
    }

    @Override
    public void getCoachShareInfo(String coach_id, BaseCallback callback) {
        new CoachApi().getCoachShareInfo(coach_id, callback);
    }

    @Override
    public void getSuperStarCoachList(String city_id, BaseCallback callback) {
        new CoachApi().getSuperStarCoachList(city_id, callback);
    }

    @Override
    public void getCoachTrainType(String city_id, BaseCallback callback) {
        new CoachApi().getCoachTrainType(city_id, callback);
    }

    @Override
    public void getCoachInfo(String coach_id, BaseCallback callback) {
        new CoachApi().getCoachInfo(coach_id, callback);
    }

    @Override
    public void getFfitCoachInfo(String coach_id, String lat, String lon, BaseCallback callback) {
        // Takes lat before lon, whereas getTrainInfo takes lon before lat. Each method forwards in
        // its own order, so callers must check each signature.
        new CoachApi().getFfitCoachInfo(coach_id, lat, lon, callback);
    }

    @Override
    public void getCoachMainPageConfig(String city_id, BaseCallback callback) {
        new CoachApi().getCoachMainPageConfig(city_id, callback);
    }

    // ########## Begin IGetUserPreference 部分 ############

    @Override
    public void getUserPreference(BaseCallback callback) {
        new UserPreferenceApi().getUserPreference(callback);
    }

    @Override
    public void getRecommendPartner(String page, String num, String city_id, BaseCallback callback) {
        // Handled by PartnerGroup rather than UserPreferenceApi, even though it sits among the
        // preference methods.
        new PartnerGroup().getRecommendPartner(page, num, city_id, callback);
    }
    // ########## Begin ITrain 部分 ############

	@Override
	@Deprecated
	public void getTrainInfoList(String city_id, String class_type, 
            String page, String num,String student_type,
            String train_type,String sub_train_type,String area_id,BaseCallback callback) {
		
		// Marked @Deprecated, so code calling it gets a compiler warning, but it still forwards to
		// TrainApi.getTrainInfoList.
		new TrainApi().getTrainInfoList(city_id, class_type, page, num,student_type,train_type,sub_train_type,area_id, callback);	
	}

	@Override
	public void getTrainInfo(String train_id, String lon, String lat,BaseCallback callback) {
		// Here lon comes before lat, the reverse of getFfitCoachInfo.
		new TrainApi().getTrainInfo(train_id, lon, lat, callback);		
	}

	@Override
	public void getTrainInfoListForHotRegister(String page, String num,
            String city_id, String area_id, String class_level,
            String train_type,String sub_train_type,String filter, String lon, String lat,
            BaseCallback callback) {
		
		// Takes the same ten filters as getTrainInfoListForFirstFocus below. The two differ only
		// in which TrainApi method receives them.
		new TrainApi().getTrainInfoListForHotRegister(page, num,  city_id, area_id, class_level, train_type, sub_train_type, filter, lon, lat, callback);		
	}
	
	@Override
	public void getTrainInfoListForFirstFocus(String page, String num,
            String city_id, String area_id, String class_level,
            String train_type,String sub_train_type,String filter, String lon, String lat,
            BaseCallback callback) {
		new TrainApi().getTrainInfoListForFirstFocus(page, num,  city_id, area_id, class_level, train_type, sub_train_type, filter, lon, lat, callback);	
	}

	@Override
	public void getTrainConf(BaseCallback callback) {
		new TrainApi().getTrainConf(callback);		
	}

	@Override
	public void addTrainRemind(String train_id, BaseCallback callback) {
		// addTrainRemind and delTrainRemind each build their own TrainApi, so nothing in this
		// class links an add to a later delete.
		new TrainApi().addTrainRemind(train_id, callback);		
	}

	@Override
	public void delTrainRemind(String train_id, BaseCallback callback) {
		new TrainApi().delTrainRemind(train_id, callback);		
	}
	
	@Override
	public void getAreaClassCount(String city_id,BaseCallback callback) {
		new TrainApi().getAreaClassCount(city_id, callback);		
	}
	
	@Override
	public void getFfitTrainShareInfo(String sku_id,BaseCallback callback) {
		new TrainApi().getFfitTrainShareInfo(sku_id, callback);		
	}
	
	@Override
	public void getTrainListByLocation(String city_id,String lon,String lat,String train_type,
            String distance_range,String s_type,BaseCallback callback){	
		// distance_range and s_type arrive as Strings and are not parsed or checked here.
		new TrainApi().getTrainListByLocation(city_id, lon, lat,train_type, distance_range, s_type, callback);
	}


    //########## Begin IClasscard 部分 ############

    @Override
    public void getCoureVoucher(int page, int num, String coach_id, BaseCallback callback) {
        // page and num are ints here, while many list methods in this class take them as Strings.
        new ClasscardApi().getCoureVoucher(page, num, coach_id, callback);
    }


    //########## Begin IMessage 部分 ############

    @Override
    public void getPushMessage(BaseCallback callback){
        new MessageApi().getPushMessage(callback);
    }

    @Override
    public void getCenterMessage(String page,String num,BaseCallback callback){
        // page comes before num; both stay Strings and are not converted here.
        new MessageApi().getCenterMessage(page, num, callback);
    }

    @Override
    public void getMessageInfo(BaseCallback callback){
        new MessageApi().getMessageInfo(callback);
    }

    @Override
    public void setMessageRead(String msg_id, BaseCallback callback){
        // Marks a single message by msg_id, whereas setAllCenterMsgRead below takes no id.
        new MessageApi().setMessageRead(msg_id, callback);
    }

    @Override
    public void setAllCenterMsgRead(BaseCallback callback) {
        new MessageApi().setAllCenterMsgRead(callback);
    }

    //########## Begin IGroupNotice 部分 ############

    @Override
    public void getNotice(String group_id,BaseCallback callback){
        new GroupNoticeApi().getNotice(group_id, callback);
    }

    @Override
    public void updateNotice(String group_id,String notice,String nickname,BaseCallback callback){
        // nickname is passed alongside the new notice text. Nothing here checks for an empty or
        // null notice.
        new GroupNoticeApi().updateNotice(group_id, notice, nickname, callback);
    }

    @Override
    public void getGroupMembers(String group_id,BaseCallback callback){
        new GroupNoticeApi().getGroupMembers(group_id, callback);
    }

    @Override
    public void getGroupInfo(String train_id,BaseCallback callback){
        // Looks up group info by train_id rather than group_id, unlike the other group-notice
        // methods.
        new GroupNoticeApi().getGroupInfo(train_id, callback);
    }

    //########## Begin ITrain2 部分 ############

    @Override
    public void getTrainMainPage(String city_id, BaseCallback callback) {
        new Train2Api().getTrainMainPage(city_id, callback);
    }

    @Override
    public void getTrainMainPage_311(String city_id, String lon, String lat, BaseCallback callback) {
        // The _311 variant adds lon and lat after city_id, while the plain getTrainMainPage takes
        // city_id only.
        new Train2Api().getTrainMainPage_311(city_id, lon, lat, callback);
    }

	@Override
	public void getSPUList(String city_id, String key_word, String train_type,
			String sub_train_flag, String class_level, String sub_class_level,
			String zone_id,String page, String num, BaseCallback callback) {
		// page precedes num here, while getCustomSkuList below takes num before page. Both forward
		// by position.
		new Train2Api().getSPUList(city_id, key_word, train_type, sub_train_flag, class_level, sub_class_level, zone_id, page, num, callback);
	}

    @Override
    public void getSPUInfo(String spu_id, String city_id, BaseCallback callback) {
        new Train2Api().getSPUInfo(spu_id, city_id, callback);
    }

	@Override
	public void getSKUList(String city_id, String train_type, String sub_train_flag,
			String class_level, String sub_class_level, String zone_id, String page, String num,
			String date_time, String area_id, String week_time, String filter_attr, String sort,
			String key_word, String spu_id, String lon, String lat,
			BaseCallback callback) {
		// Eighteen arguments, seventeen Strings and the callback, are forwarded in the same order.
		// searchSKUList shares this exact list, and getCoachSKUList adds coach_id in front.
		new Train2Api().getSKUList(city_id, train_type, sub_train_flag, class_level, sub_class_level, zone_id, page, num, date_time, area_id, week_time, filter_attr, sort, key_word, spu_id, lon, lat, callback);
		
	}

	@Override
	public void searchSKUList(String city_id, String train_type, String sub_train_flag,
			String class_level, String sub_class_level, String zone_id, String page, String num,
			String date_time, String area_id, String week_time, String filter_attr, String sort,
			String key_word, String spu_id, String lon, String lat,
			BaseCallback callback) {
		// Parameters are identical to getSKUList; only the Train2Api method that receives them
		// differs.
		new Train2Api().searchSKUList(city_id, train_type, sub_train_flag, class_level, sub_class_level, zone_id, page, num, date_time, area_id, week_time, filter_attr, sort, key_word, spu_id, lon, lat, callback);
	}

	@Override
	public void getCoachSKUList(String coach_id, String city_id, String train_type, String sub_train_flag,
			String class_level, String sub_class_level, String zone_id, String page, String num,
			String date_time, String area_id, String week_time, String filter_attr, String sort,
			String key_word, String spu_id, String lon, String lat,
			BaseCallback callback) {
		new Train2Api().getCoachSKUList(coach_id, city_id, train_type, sub_train_flag, class_level, sub_class_level, zone_id, page, num, date_time, area_id, week_time, filter_attr, sort, key_word, spu_id, lon, lat, callback);
	}

	@Override
	public void getSKUInfo(String sku_id, BaseCallback callback) {
		new Train2Api().getSKUInfo(sku_id, callback);
	}

	@Override
	public void queryTrainHistoryEval(String spu_id,int page, int num, BaseCallback callback) {
		// page and num are ints for the evaluation history, following spu_id.
		new Train2Api().queryTrainHistoryEval(spu_id, page, num, callback);
	}


	@Override
	public void getTrainFilter(BaseCallback callback) {
		new Train2Api().getTrainFilter(callback);
	}

	@Override
	public void getSPUShareInfo(String spu_id, String city_id, BaseCallback callback) {
		new Train2Api().getSPUShareInfo(spu_id, city_id, callback);
	}

	@Override
	public void getSkuListCount(String city_id, String date_time, BaseCallback callback) {
		new Train2Api().getSkuListCount(city_id, date_time, callback);
	}

	@Override
	public void getSubSkuListCount(String city_id, String spu_id, String filter_attr, BaseCallback callback) {
		new Train2Api().getSubSkuListCount(city_id, spu_id, filter_attr, callback);
	}


	@Override
	public void getHotSearch(String city_id, BaseCallback callback) {
		new Train2Api().getHotSearch(city_id, callback);
	}

	@Override
	public void getFfitSkuInfo(String city_id, String lat, String lon, String sku_id, BaseCallback callback) {
		// The order here is city_id, lat, lon and then sku_id, with the item id last, while
		// getSKUInfo takes sku_id alone.
		new Train2Api().getFfitSkuInfo(city_id, lat, lon, sku_id, callback);
	}

	//########## Begin ISomeConf 部分 ############
	@Override
	public void getMyConf( BaseCallback callback) {
		new SomeConf().getMyConf(callback);
	}

	@Override
	public void getPaypageBanner(String city_id,String type, BaseCallback callback) {
		// type is a String and is passed through as given, after city_id.
		new SomeConf().getPaypageBanner(city_id, type, callback);
	}

	@Override
	public void getMainPicPromotion(String city_id, BaseCallback callback) {
		new SomeConf().getMainPicPromotion(city_id, callback);
	}


	//########## Begin IMainPage 部分 ############

	@Override
	public void getMainPageInfo(String city_id, BaseCallback callback) {
		new MainPageApi().getMainPageInfo(city_id, callback);
	}


	@Override
	public void getGetRecommandList(int page, int num, String city_id, BaseCallback callback) {
		// page and num are ints here and come before city_id.
		new MainPageApi().getGetRecommandList(page, num, city_id, callback);
	}


	//########## Begin IRegister 部分 ############
	@Override
	public void sendRegSms(String tel, String is_voice, String from, BaseCallback callback) {
		  // is_voice arrives as a String, not a boolean, and is forwarded unchanged.
		  new RegisterApi().sendRegSms(tel, is_voice, from, callback);
	}

	@Override
	public void smsLogin(String tel, String vcode, String vssid, String tag, String referrer, BaseCallback baseCallback) {
		// smsLogin and bindPhone both take the tel, vcode and vssid triple. smsLogin adds tag
		// before referrer, while bindPhone has no tag.
		new RegisterApi().smsLogin(tel, vcode, vssid, tag, referrer, baseCallback);
	}

	@Override
	public void bindPhone(String tel, String vcode, String vssid, String referrer, BaseCallback baseCallback) {
		new RegisterApi().bindPhone(tel,vcode,vssid,referrer,baseCallback);
	}


	//########## Begin ITrain311 部分 ############
	@Override
	public void getCustomSkuList(String city_id, String spu_flag, String key_word, String lat,
								 String lon, String num, String page, BaseCallback callback) {
		// num precedes page in this method, the reverse of getSPUList. Swapping them would compile
		// but send the wrong values.
		new Train311().getCustomSkuList(city_id, spu_flag, key_word, lat, lon, num, page, callback);
	}

	@Override
	public void getFfitCustomSkuConfig(String city_id, BaseCallback callback) {
		new Train311().getFfitCustomSkuConfig(city_id, callback);
	}

	@Override
	public void getExcellentCourseList(String city_id, String spu_flag, String lat, String lon, String num, String page,BaseCallback callback) {
		// Short overload with city, spu_flag, location and paging only. The overload below adds
		// train type, class level, zone and start_time filters ahead of lat.
		new Train311().getExcellentCourseList(city_id, spu_flag, lat, lon, num, page, callback);
	}

	@Override
	public void getExcellentCourseList(String city_id, String spu_flag, String train_type, String sub_train_flag, String class_level,String sub_class_level,String zone_id,
									   String start_time, String lat, String lon, String num, String page,BaseCallback callback) {
		new Train311().getExcellentCourseList(city_id, spu_flag, train_type,sub_train_flag,class_level,sub_class_level,zone_id, start_time, lat, lon, num, page, callback);
	}

	@Override
	public void getSpuSubList(String city_id, String spu_id, String lat, String lon, BaseCallback callback) {
		new Train311().getSpuSubList(city_id, spu_id, lat, lon, callback);
	}



	//########## Begin ISquare 部分 ############
	@Override
	public void getSquareTopic(String city_id, String page, String num, BaseCallback callback) {
		new SquareApi().getSquareTopic(city_id, page, num, callback);
	}

	@Override
	public void thumbUpTopic(String punch_id, BaseCallback callback) {
		// punch_id names the item being liked, the same id that both sendTrendEval overloads take.
		new SquareApi().thumbUpTopic(punch_id, callback);
	}

	@Override
	public void sendTrendEval(String punch_id, String from_user_type, String to_user_type, String to_user_id, String eval_detail, BaseCallback callback) {
		// The full overload names the sender and receiver types and the receiver id. The shorter
		// overload below sends only punch_id and eval_detail.
		new SquareApi().sendTrendEval(punch_id, from_user_type, to_user_type, to_user_id, eval_detail, callback);
	}

	@Override
	public void sendTrendEval(String punch_id, String eval_detail, BaseCallback callback) {
		new SquareApi().sendTrendEval(punch_id, eval_detail, callback);
	}


	//########## Begin IPunch部分 ############
	@Override
	public void createPunch(String punch_sub_type, String user_type, String punch_content, String punch_pic_list, String train_add_name, String train_add_time, int punch_show_attr,String punch_sub_type_attr,String punch_video,String food_info, BaseCallback callback) {
		// punch_show_attr is the only int among the post fields; the other nine are Strings,
		// forwarded in order.
		new PunchApi().createPunch(punch_sub_type, user_type, punch_content, punch_pic_list, train_add_name, train_add_time, punch_show_attr, punch_sub_type_attr, punch_video, food_info, callback);
	}

	@Override
	public void updatePunch(String punch_id,String user_type,String punch_state, String punch_content, String punch_pic_list, String label_name, int punch_show_attr, String punch_sub_type_attr,String punch_video, BaseCallback callback) {
		// The update takes punch_id, punch_state and label_name, but no food_info or train-add
		// fields, unlike createPunch.
		new PunchApi().updatePunch(punch_id, user_type, punch_state, punch_content, punch_pic_list, label_name, punch_show_attr, punch_sub_type_attr, punch_video, callback);
	}

	//########## Begin IThin部分 ############
	@Override
	public void getThinMainPage(String city_id, String new_version, BaseCallback callback) {
		// new_version is a String passed through unchanged; getRebornMainPage takes the same
		// city_id and new_version pair.
		new ThinApi().getThinMainPage(city_id, new_version, callback);
	}

	@Override
	public void refreshMiStep(BaseCallback callback) {
		new ThinApi().refreshMiStep(callback);
	}

		@Override
	public void getUnreadTrendState(BaseCallback callback) {
		new ThinApi().getUnreadTrendState(callback);
	}

	@Override
	public void getRebornMainPage(String city_id, String new_version, BaseCallback callback) {
		new ThinApi().getRebornMainPage(city_id, new_version, callback);
	}

	@Override
	public void getStsToken(BaseCallback callback) {
		// Although these two methods are placed after the IThin methods, getStsToken and
		// getStsTokenForImg go to AliApi rather than ThinApi.
		new AliApi().getStsToken(callback);
	}

	@Override
	public void getStsTokenForImg(BaseCallback callback) {
		new AliApi().getStsTokenForImg(callback);
	}
}
