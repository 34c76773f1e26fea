/*
 * Wraps the deal-related HTTP endpoints: each method packs its arguments into RequestParams or a
 * parameter map and hands them, with the caller's BaseCallback, to the inherited doPost or doGet,
 * so results arrive only through that callback. Creation calls are POSTs that may carry a tag
 * value, taken from the m_ad_* constants, naming where the user came from. Lookups, cancels,
 * confirmations and the balance query are GETs, and all but the balance query are keyed by
 * deal_id. Several operations exist against both the traindeal/user and the deal2/userdeal paths,
 * and the constant a method uses decides which one it reaches. The static fromWhere is shared
 * state read only by createClasscardDeal.
 */
package com.selvirix.vallavan.api.deal;

import android.text.TextUtils;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class DealApi extends BaseApi{
	/**
	 * Coach deals post to a path outside both the traindeal and deal2 families, and only
	 * createCoachDeal uses it.
	 */
	public static final String CREATE_COACH_DEAL = "http://api.coachapp.example/deal/CreateDeal";
	/**
	 * Same address as CREATE_TRAIN_DEAL_311, so course-card deals and deal2 train deals reach one
	 * endpoint and differ only in the parameters the caller supplies.
	 */
	public static final String CREATE_COURSECARD_DEAL = "http://api.coachapp.example/deal2/userdeal/CreateDeal";
	public static final String GET_DEAL_INFO = "http://api.coachapp.example/traindeal/user/GetDealInfo";
	public static final String CANCEL_TRAIN_DEAL = "http://api.coachapp.example/traindeal/user/CancelDeal";
	public static final String CREATE_TRAIN_DEAL = "http://api.coachapp.example/traindeal/user/CreateDeal";
	public static final String GetBalance = "http://api.coachapp.example/userinfo/GetBalance";
	/**
	 * Share info is read from the deal2 path, although getDealShareInfo sits among the traindeal
	 * methods.
	 */
	public static final String GET_DEAL_SHAREINFO = "http://api.coachapp.example/deal2/userdeal/GetDealShareInfo";

    /** 创建运动通,智能陪练,驾车,观赛 订单 */
    public static final String CREATE_TRAIN_DEAL_311                     = "http://api.coachapp.example/deal2/userdeal/CreateDeal";
    /** 获取体育通,智能陪练,驾车,观赛 订单信息 */
    public static final String GET_DEAL_INFO_311                         = "http://api.coachapp.example/deal2/userdeal/GetDealInfo";
    /** 取消体育通,智能陪练,驾车,观赛 订单 */
    public static final String CANCEL_TRAIN_DEAL_311                     = "http://api.coachapp.example/deal2/userdeal/CancelDeal";
    /** 确认体育通,智能陪练,驾车,观赛 订单 */
    public static final String CONFIRM_TRAIN_DEAL_311                    = "http://api.coachapp.example/deal2/userdeal/ConfirmDeal";
    
	/**
	 * Mutable static, so one value is shared by every DealApi instance; it starts as the DEFAULT
	 * tag and only createClasscardDeal reads it, so a caller must assign it before that call for
	 * another tag to be sent, and setting it to null or "" makes that call send no tag.
	 */
	public static String fromWhere="m_ad_default";
	/**
	 * Fallback tag, equal to the initial value of fromWhere.
	 */
	public static final String DEFAULT="m_ad_default";
	
	/**
	 * Coach and partner entry-point tags; the chosen value is sent as the tag parameter when a
	 * deal is created.
	 */
	public static final String COACH_FROM_HOME_RECOMMEND="m_ad_coach_homeRecommend";
	public static final String COACH_FROM_MESSAGE_CENTER="m_ad_coach_messageCenter";
	public static final String COACH_FROM_MESSAGE_PUSH="m_ad_coach_messagePush";
	public static final String COACH_FROM_BEGINNERS_GUIDE="m_ad_coach_newGuider";
	public static final String COACH_FROM_FAV_LIST="m_ad_coach_collection";
	public static final String COACH_FROM_HOME_SEARCH="m_ad_coach_search";
	public static final String COACH_FROM_ORDER_LIST="m_ad_coach_dealList";
	public static final String COACH_FROM_COURSE_DETAIL="m_ad_coach_trainingInfo";
	public static final String COACH_FROM_SPORT_LIST="m_ad_coach_coachList";
	public static final String COACH_FROM_QUICK_ORDER="m_ad_coach_dataNow";
    public static final String COACH_FROM_SUPERSTAR_COACH="m_ad_coach_starCoach";
    /**
     * Partner sources use the m_ad_partner_ prefix even though their names begin with COACH_FROM_.
     */
    public static final String COACH_FROM_NATIONAL_PARTNER="m_ad_partner_allPartner";
    public static final String COACH_FROM_RUNNING_GROUP="m_ad_partner_groupPartner";
    public static final String COACH_FROM_RUNNING_LIST="m_ad_partner_partnerList";
    /** 联动banner */
    public static final String COACH_FROM_LIAN_BANNER="m_ad_coach_banner";


    public static final String COACH_FROM_TRAINNING="m_ad_training_homeRecommend";

    /**
     * The _spu and _sku pairs give separate tags for the same kind of entry point.
     */
    public static final String TRAIN_FROM_SEARCH_SPU="m_ad_training_search_spu";
    public static final String TRAIN_FROM_BANNER_SPU="m_ad_training_banner_spu";
    public static final String TRAIN_FROM_NORMAL_LIST="m_ad_training_trainingList";
    public static final String TRAIN_FROM_SPU_DETAIL="m_ad_training_trainingList_spuDetail";
    public static final String TRAIN_FROM_ORDER_LIST="m_ad_training_dealList";
    public static final String TRAIN_FROM_SKU_DETAIL="m_ad_training_trainingList_skuDetail";
    public static final String TRAIN_FROM_ORDER_DETAIL="m_ad_training_dealInfo";
    public static final String TRAIN_FROM_SPUDETAIL_DETAIL="m_ad_training_spuDetail_skuDetail";
    public static final String TRAIN_FROM_ORDER_TO_DETAIL="m_ad_training_dealInfo_skuDetail";

    public static final String TRAIN_FROM_COACH_DETTAIL="m_ad_training_coach_detail";
    public static final String TRAIN_FROM_SEARCH_SKU="m_ad_training_search_sku";
    public static final String TRAIN_FROM_BANNER_SKU="m_ad_training_banner_sku";

    public static final String TRAIN_FROM_SKUDETAIL_DETAIL_TO_SPU="m_ad_training_skuDetail_spuDetail";
    public static final String TRAIN_FROM_SAT_SPORT_DAY="m_ad_training_saturdaySport";
    public static final String TRAIN_FROM_LIAN_BANNER="m_ad_training_banner";
    public static final String TRAIN_FROM_MESSAGE_CENTER="m_ad_training_messageCenter";
    public static final String TRAIN_FROM_MESSAGE_PUSH="m_ad_training_messagePush";
    public static final String TRAIN_FROM_DISCOVERY_RECOMMAND="m_ad_training_findRecommend";
    /**
     * Same string as COACH_FROM_TRAINNING, so deals from either source carry an identical tag.
     */
    public static final String TRAIN_FROM_LIAN_COURSE="m_ad_training_homeRecommend";
    public static final String TRAIN_FROM_SKU_RECOMMAND="m_ad_training_skuRecommend";
    public static final String TRAIN_FROM_SPU_RECOMMAND="m_ad_training_spuRecommend";
	
    /**
     * 创建体育通,智能陪练,驾车,观赛 订单
     * @param param
     * @param from_where 非空时作为tag参数提交
     * @param callback
     */
    public void createTrainDeal_311(RequestParams param,String from_where,BaseCallback callback) {
        // TextUtils.isEmpty is true for both null and "", so a tag is attached only when a real
        // source is given; the caller's RequestParams is changed in place and keeps the tag after
        // the call.
        if(!TextUtils.isEmpty(from_where)) {
            // Added as a query-string parameter rather than a body parameter, even though the
            // request is a POST.
            param.addQueryStringParameter("tag",from_where);
        }
        doPost(CREATE_TRAIN_DEAL_311,param,callback);
    }

    /**
     * 获取体育通,智能陪练,驾车,观赛 订单信息
     * */
    public void getDealInfo_311(String deal_id,BaseCallback callback) {
        // Only deal_id is sent; getUrlFromParam turns the map into the request URL, doGet issues
        // it, and the outcome is reported through callback.
        Map<String,String> param = new HashMap<String,String>();
        param.put("deal_id",deal_id);
        String url = getUrlFromParam(GET_DEAL_INFO_311,param);
        doGet(url,callback);
    }

    /**
     * 取消体育通,智能陪练,驾车,观赛 订单
     * */
    public void cancelTrainDeal_311(String deal_id,BaseCallback callback) {
        Map<String,String> param = new HashMap<String,String>();
        param.put("deal_id",deal_id);
        // Cancelling also goes out as a GET keyed only by deal_id, like the info lookup.
        String url = getUrlFromParam(CANCEL_TRAIN_DEAL_311,param);
        doGet(url,callback);
    }

    /**
     * 确认(已完成)体育通,智能陪练,驾车,观赛 订单
     * */
    public void confirmTrainDeal(String deal_id,BaseCallback callback) {
        Map<String,String> param = new HashMap<String,String>();
        param.put("deal_id",deal_id);
        // Confirmation is likewise a GET with deal_id as its only parameter, against the deal2
        // path.
        String url = getUrlFromParam(CONFIRM_TRAIN_DEAL_311,param);
        doGet(url,callback);
    }

	/**
	 * Same tag handling as createTrainDeal_311, but posts to the traindeal/user path instead of
	 * deal2/userdeal.
	 */
	public void createTrainDeal(RequestParams param,String from_where,BaseCallback callback) {
		if(!TextUtils.isEmpty(from_where)) {
			param.addQueryStringParameter("tag",from_where);
		}
		doPost(CREATE_TRAIN_DEAL,param,callback);
	}
	
	/**
	 * Same tag rule as the train-deal methods; only the target address CREATE_COACH_DEAL differs.
	 */
	public void createCoachDeal(RequestParams param,String from_where,BaseCallback callback) {
		if(!TextUtils.isEmpty(from_where)) {
			param.addQueryStringParameter("tag",from_where);
		}
		doPost(CREATE_COACH_DEAL,param,callback);
	}
	
	/**
	 * Takes no source argument: the tag comes from the static fromWhere, so it is whatever was
	 * last assigned to it anywhere, or m_ad_default if it was never changed.
	 */
	public void createClasscardDeal(RequestParams param,BaseCallback callback) {
		if(!TextUtils.isEmpty(fromWhere)) {
			param.addQueryStringParameter("tag", fromWhere);
		}
		doPost(CREATE_COURSECARD_DEAL,param,callback);
	}
	
	/**
	 * Reads from the traindeal/user path; getDealInfo_311 is the deal2 counterpart and takes the
	 * same deal_id parameter.
	 */
	public void getDealInfo(String deal_id,BaseCallback callback) {
		Map<String,String> param = new HashMap<String,String>();
		param.put("deal_id",deal_id);
		String url = getUrlFromParam(GET_DEAL_INFO,param);
		doGet(url,callback);
	}
	
	public void cancelTrainDeal(String deal_id,BaseCallback callback) {
		Map<String,String> param = new HashMap<String,String>();
		param.put("deal_id",deal_id);
		String url = getUrlFromParam(CANCEL_TRAIN_DEAL,param);
		doGet(url,callback);
	}
	
	/**
	 * Share info uses the deal2 path with the same single deal_id parameter.
	 */
	public void getDealShareInfo(String deal_id,BaseCallback callback) {
		Map<String,String> param = new HashMap<String,String>();
		param.put("deal_id",deal_id);
        String url = getUrlFromParam(GET_DEAL_SHAREINFO,param);
        doGet(url,callback);
	}
	
	/**
	 * Takes no parameters, so the constant URL is requested as it is.
	 */
	public void getBalance(BaseCallback callback) {
		doGet(GetBalance,callback);
	}
}
