/*
 * Shows a coach's profile screen. onCreate reads the coach id from the launching intent, builds
 * the views, then getData makes one coach-info request and hands the same JSON string to two
 * parsers: one fills the profile, media, cases, teaching area, certificates, experience, tags and
 * price; the other reads favourite status and resident venues and loads a static map image. A
 * single onClick dispatches back, share, favourite, avatar, venue, map and consult taps, while the
 * radio group swaps the order and data panels. Favourite state lives in isCoachInFav and flips
 * only after a successful server call. A static purchase flag makes onResume show a one-time
 * success dialog built from the mCard fields.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.CoachCourseAdaper;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.fav.FavCoachApi;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation;
import com.selvirix.vallavan.entity.coach.EntityCoachShareInfo;
import com.selvirix.vallavan.entity.fav.EntityIsCouchInFav;
import com.selvirix.vallavan.entity.resp.EntityCoachBody;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.entity.train2.EntitySKUList2;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.OnDialogClickListener;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.BaseMessageActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.VideoPicUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class CoachDetailActivity extends BaseMessageActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so it is shared by every instance of this screen. onResume reads it and then clears
     * it; while it is true the next resume shows a purchase dialog built from the mCard fields and
     * the coach name.
     */
    public static boolean ALREADY_BOUGHT_CLASSCARD;
    /**
     * Template for a static map image URL. The four %s slots take longitude and latitude for the
     * map centre, then the same pair again for the marker; onSuccessForInitOtherInfo fills them
     * from the first venue.
     */
    public static final String BAIDU_STATIC_IMAGE = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK"+
    "&width=512&height=270&zoom=18&scale=2&mcode=YOUR_BAIDU_MCODE"+
            "&center=%s,%s&markers=%s,%s&markerStyles=-1,http://img0.sportsapp.example/33e8faf8baafbbe1fea99ce1c48f008b.png";
    private ImageView mBack;
    /**
     * Both loaders are created in initViews; oneBitmapUtils is the one that loads the avatar in
     * onSuccessForInitDefaultInfo.
     */
    private BitmapUtils oneBitmapUtils;
    private BitmapUtils twoBitmapUtils;
	/**
	 * Comes from the boolean extra COACH_DETAIL and defaults to false when that extra is absent.
	 */
	private boolean m_bIsOther = false;
    /**
     * Comes from the int extra COACH_ID and stays 0 when the intent has no extras; each controller
     * call sends it as a string.
     */
    protected int m_iCoachId;
    private ImageView mShare;
    private ImageView mFavCoach;
    /**
     * Set from the body of the coach-info response, so it is null when that body is missing. Both
     * venue screens receive it as a Serializable extra.
     */
    protected EntityCoachLocation.EntityLocationObj mLocObj = null;
    protected Button m_btnOrder;
    protected LinearLayout mOrderDetails;
    protected LinearLayout mDataDetails;
    protected RadioGroup mOrderData;
    protected TextView mAskAbout;
    private ImageView ivHeadPic;
    private LinearLayout llEvaluation;
    protected CreateDealDialog createDealDialog;
    private ListView mLVSKU;
    protected CoachCourseAdaper adapter;
    private Type skulist_type;

	/**
	 * Filled by getData's success path; the avatar click, the consult click and onResume all read
	 * m_EntityCoachBody.body from it.
	 */
	protected EntityCoachBody m_EntityCoachBody;

    /**
     * Starts as not favourite and is then set from the server's collect field. The favourite click
     * compares it with FAV_COACH to choose between set and remove, and favCallback flips it after
     * success.
     */
    private int isCoachInFav = FavCoachApi.FAV_COACH_X;

    protected Controller mController = Controller.getInstant();

    /**
     * These three strings go into the purchase dialog in onResume; mCardFee is in cents and goes
     * through buildYuanFromCentString before display.
     */
    public String mCardPersonNum;
    public String mCardHour;
    public String mCardFee;

    /**
     * Subclasses can return another layout, but initViews and both parsers look up fixed view ids,
     * so any replacement layout must contain all of them.
     */
    protected int getLayout() {
        return  R.layout.activity_coach_detail_new_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout has to be set before any getView lookup in initViews.
        setContentLayout(getLayout());

        // Order matters: handleIntent sets m_iCoachId before getData sends it, and initViews must
        // create the views before the network callbacks write into them.
        handleIntent();
        initViews();
        getData();
        MobclickAgent.onEvent(this, "21002014");
    }

    protected void initViews(){
        oneBitmapUtils = BitmapHelp.getBitmapUtils(this);
        twoBitmapUtils = BitmapHelp.getNewBitmapUtils(this);
        mShare = (ImageView) getView(R.id.base_icon_share);
        mFavCoach = (ImageView) getView(R.id.base_icon_fav);
        mBack = (ImageView) getView(R.id.base_icon_back);

        m_btnOrder = (Button)getView(R.id.coachDetail_btn_order);
        m_btnOrder.setOnClickListener(this);
        mAskAbout = (TextView)getView(R.id.ask_about);
        mAskAbout.setOnClickListener(this);
        mFavCoach.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mBack.setOnClickListener(this);
        ivHeadPic = (ImageView)getView(R.id.mld_iv_headPic);
        ivHeadPic.setOnClickListener(this);
        mOrderDetails = (LinearLayout)getView(R.id.order_details);
        mDataDetails = (LinearLayout)getView(R.id.data_details);
        // Only the order panel shows at first; onCheckedChanged swaps the two panels later.
        mDataDetails.setVisibility(View.GONE);
        mOrderData = (RadioGroup)getView(R.id.rg_top);
        mOrderData.setOnCheckedChangeListener(this);

        llEvaluation = (LinearLayout) getView(R.id.ll_evaluation);
        llEvaluation.setOnClickListener(this);




        // 下面是套餐
        mLVSKU = (ListView) getView(R.id.lv_sku);
        // mData is initialised at field declaration, which runs during construction, so the
        // adapter gets a non-null list here before onCreate continues.
        adapter=  new CoachCourseAdaper(this,R.layout.item_custom_course_2,mData);
        mLVSKU.setAdapter(adapter);

        mLVSKU .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // sku_type 1 and 2 both open the fixed time and location course screen with the
                // item's sku_id and then close this screen; any other type ignores the tap.
                EntitySKUList2.EntitySKUItem obj = (EntitySKUList2.EntitySKUItem) adapter.getItem(position);
                if (obj.sku_type == 1) {
                    Bundle b = new Bundle();
                    b.putString("sku_id", obj.sku_id);
                    CoureDetailFixedTimeLocationActivity.startIntent(CoachDetailActivity.this, b);
                    finish();
                }
                else if (obj.sku_type == 2) {
                    Bundle b = new Bundle();
                    b.putString("sku_id", obj.sku_id);
                    CoureDetailFixedTimeLocationActivity.startIntent(CoachDetailActivity.this, b);
                    finish();
                }
            }
        });
    }

    /**
     * With no extras at all, the id stays 0 and m_bIsOther stays false.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            m_iCoachId = b.getInt("COACH_ID");
            m_bIsOther = b.getBoolean("COACH_DETAIL", false);
        }
    }

    /**
     * Parses the same JSON that onSuccessForInitDefaultInfo received, once as favourite status and
     * once as venue data.
     */
    protected void onSuccessForInitOtherInfo(String result) throws Exception{
    	EntityIsCouchInFav isFav = GsonQuick.fromJsontoBean(result, EntityIsCouchInFav.class);

        try {
            // A non-numeric collect value throws NumberFormatException, which is swallowed, so the
            // favourite state stays as it was. The icon is only changed here when the coach is a
            // favourite; otherwise the layout's own icon remains.
            isCoachInFav = Integer.parseInt(isFav.body.collect);
            if (isCoachInFav == FavCoachApi.FAV_COACH.intValue()) {
                mFavCoach.setImageResource(R.drawable.fav_set);
            }
        } catch (NumberFormatException e) {

        }
        // 解析场地信息
        EntityCoachLocation loc = GsonQuick.fromJsontoBean(result, EntityCoachLocation.class);
        // When the body is null or has an empty venue list, the else branch below hides every
        // venue row and separator.
        mLocObj = loc.body;
        String morePlace;
        ((TextView)getView(R.id.stable_teach_place_title)).setText("驻场场地");
        if(mLocObj != null && mLocObj.location_list != null && mLocObj.location_list.size() != 0) {
            ((TextView) getView(R.id.more_stable_teach_place)).setOnClickListener(this);
            ((TextView) getView(R.id.more_stable_teach_place_txt)).setOnClickListener(this);
            // The venue count fills the format string resource; for example, three venues pass 3
            // into the more_stable_teach_place text.
            morePlace = String.format(getString(R.string.more_stable_teach_place), mLocObj.location_list.size());
            ((TextView) getView(R.id.more_stable_teach_place_txt)).setText(morePlace);
            ((TextView) getView(R.id.stable_teach_place)).setText(mLocObj.location_list.get(0).name);
            ((TextView) getView(R.id.more_stable_teach_place)).setText(mLocObj.location_list.get(0).distance);

            // The name and distance of the first venue are already set, but the distance row is
            // hidden when that venue lacks longitude or latitude.
            if(mLocObj.location_list == null
                    || mLocObj.location_list.get(0).lon == null
                    || mLocObj.location_list.get(0).lat == null){
                getView(R.id.more_stable_teach_place).setVisibility(View.GONE);
            }

        }

        else
        {
            getView(R.id.more_stable_teach_place).setVisibility(View.GONE);
            getView(R.id.more_stable_teach_place_txt).setVisibility(View.GONE);
            getView(R.id.seperator4).setVisibility(View.GONE);
            getView(R.id.seperator_teach_place).setVisibility(View.GONE);
            getView(R.id.stable_teach_place_container).setVisibility(View.GONE);
        }

        // 设置默认的  地图数据
        ImageView mMapView = (ImageView) findViewById(R.id.mapview_stadium);
        mMapView.setOnClickListener(this);
        // url stays empty when there is no venue, because reading the first list entry throws and
        // the catch ignores it; the local drawable v2 is then shown instead of a map.
        String url = "";
        try {
            url = String.format(BAIDU_STATIC_IMAGE,
                    mLocObj.location_list.get(0).lon,
                    mLocObj.location_list.get(0).lat,
                    mLocObj.location_list.get(0).lon,
                    mLocObj.location_list.get(0).lat);
        } catch (Exception e) {
        }
        if(!TextUtils.isEmpty(url)){
            // v2 also serves as the placeholder while the remote map image loads.
            Picasso.with(this).load(url)
                    .placeholder(R.drawable.v2)
                    .into(mMapView);
        }else{
            Picasso.with(this).load(R.drawable.v2).into(mMapView);
        }
    }
    
    /**
     * Fills the profile from the parsed coach. gender, height, weight and train_flag go through
     * Integer.parseInt, so a non-numeric value throws out of this method to the caller in getData.
     */
    protected void onSuccessForInitDefaultInfo(String result) throws Exception{
    	LayoutInflater inflater = LayoutInflater.from(this);
        m_EntityCoachBody = GsonQuick.fromJsontoBean(result,EntityCoachBody.class);
        final EntityCoach coach = m_EntityCoachBody.body;
        if(coach != null){
        	oneBitmapUtils.display(ivHeadPic, coach.head_pic_url_full_path);
        	((TextView)getView(R.id.tv_coach_name)).setText(coach.name);
        	((TextView)getView(R.id.tv_sex)).setText(Integer.parseInt(coach.gender) == 1 ? "男" : "女");
        	((TextView)getView(R.id.tv_age)).setText(coach.age);
        	//设置身高/体重
        	((TextView)getView(R.id.tv_height_weight)).setText(String.format("%d cm/%d kg", Integer.parseInt(coach.height) , Integer.parseInt(coach.weight)));
        	//教练级别
        	((TextView)getView(R.id.tv_coach_level)).setText(coach.sub_train_desc);
        	//教龄train_age
        	((TextView)getView(R.id.tv_coach_trainage)).setText("执教" + coach.train_age + "年");
        	//教授运动train_flag
        	((TextView)getView(R.id.tv_train_flag)).setText(LPUtils.getSportNameFromID(Integer.parseInt(coach.train_flag)));
        	//个性签名signature
        	if(TextUtils.isEmpty(coach.signature)){
        		((TextView)getView(R.id.tv_signature)).setText(R.string.chulian_signature);
        	}else{
        		((TextView)getView(R.id.tv_signature)).setText(coach.signature);
        	}
        	/*视频和图片*/
        	List<String> mVideoList;
        	if(TextUtils.isEmpty(coach.video_list)){
        		mVideoList = new ArrayList<String>();
        	}else{
        		// The list string is split on a literal "||", escaped because | is a regex
        		// operator; for example "a.mp4||b.mp4" gives two entries. Arrays.asList returns a
        		// fixed-size list.
        		mVideoList = Arrays.asList(coach.video_list.split("\\|\\|"));
        	}
        	List<String> mPicList;
        	if(TextUtils.isEmpty(coach.pic_list_full_path)){
        		mPicList = new ArrayList<String>();
        	}else{
        		mPicList = Arrays.asList(coach.pic_list_full_path.split("\\|\\|"));
        	}
        	// VideoPicUtil receives the activity's content root so it can reach the media views
        	// inside it.
        	VideoPicUtil videoPicUtil = new VideoPicUtil(this, (ViewGroup)getView(android.R.id.content)); 
        	videoPicUtil.initVideoPic(mVideoList,mPicList);
            LinearLayout mSucSample = (LinearLayout)getView(R.id.suc_sample);
            final ArrayList<EntityCoach.CaseObject> mCase = coach.case_list;
            if(mCase != null && mCase.size() > 0){
            	View.OnClickListener listener2 = new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(CoachDetailActivity.this, "21008011");
						// The tag holds the loop index set below, which maps the tapped row back
						// to its case entry and opens its url in H5Activity.
						int pos = (Integer) v.getTag();
						EntityCoach.CaseObject obj = mCase.get(pos);
						Bundle bundle = new Bundle();
						bundle.putString("name", obj.title);
						bundle.putString("url", obj.url);
						H5Activity.startIntent(CoachDetailActivity.this, bundle);
					}
            	};
		        for(int i=0; i<mCase.size(); i++){
		        	TextView iv = (TextView) inflater.inflate(R.layout.layout_coursedetail_samplelist, null);
		        	iv.setTag(i);
		        	iv.setText(mCase.get(i).title);
		        	iv.setOnClickListener(listener2);
		        	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(30));
		        	// The first row gets no top padding and the last gets no bottom padding, so a
		        	// single case has neither; separators are added only between rows.
		        	iv.setPadding(0, i == 0 ? 0 : UIUtils.dip2px(10) ,0 , i == mCase.size() - 1 ? 0 :  UIUtils.dip2px(10));
		        	iv.setLayoutParams(llp);
		        	mSucSample.addView(iv);
		        	if(i != mCase.size() - 1){
		        		View sperator = inflater.inflate(R.layout.seperator, null);
		        		sperator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(1)));
		        		mSucSample.addView(sperator);
		        	}
		        }
		    }else{	
		    	//没有案例时隐藏
		    	getView(R.id.suc_seperator).setVisibility(View.GONE);
		    	mSucSample.setVisibility(View.GONE);
		    }
		    // The door-to-door area is hidden when its text is empty or is_d2d is 0. Otherwise
		    // "||" becomes two spaces, so "A||B" shows as "A  B".
		    if(TextUtils.isEmpty(coach.d2d_location) || coach.is_d2d == 0){
		    	getView(R.id.teach_place).setVisibility(View.GONE);
		    	getView(R.id.seperator_teach_place).setVisibility(View.GONE);
		    	getView(R.id.item_teach_place).setVisibility(View.GONE);
		    	// 不显示上门区域标签
		    	getView(R.id.teach_place_title).setVisibility(View.GONE);
		    }else{
		    	((TextView)getView(R.id.teach_place_title)).setText("上门区域");
		    	((TextView)getView(R.id.teach_place)).setText(coach.d2d_location.replaceAll("\\|\\|", "  "));
		    }
		    // The site-fee and equipment labels are set and marked selected only when isOne
		    // reports the flag; otherwise the layout defaults stay.
		    if(CommonUtil.isOne(coach.free_site_fee)){
		    	((TextView)getView(R.id.place_fee_msg)).setText(R.string.support_place_fee);
		    	getView(R.id.place_fee_msg).setSelected(true);
		    }
		    if(CommonUtil.isOne(coach.supply_equipment)){
		    	((TextView)getView(R.id.support_equip_msg1)).setText(R.string.support_equip);
		    	((TextView)getView(R.id.support_equip_msg2)).setText(R.string.support_equip);
		    	getView(R.id.support_equip_msg1).setSelected(true);
		    	getView(R.id.support_equip_msg2).setSelected(true);
		    }
		    
		    /**
		     * 订场服务
		     */
		    String orderStr = "";
		    // train_attr is tested with 64 first and 128 second. Because of the else-if, only one
		    // label can be added, and an empty result hides the booking row.
		    if (CommonUtil.isOne(coach.train_attr, 64)){
		    	orderStr += "协助订场  ";
		    }else if(CommonUtil.isOne(coach.train_attr, 128)){
		    	orderStr += "自助订场  ";
		    }
		    if (orderStr.isEmpty()){
		    	getView(R.id.order_service_msg).setVisibility(View.GONE);
		    }else{
		    	((TextView)getView(R.id.order_service_msg)).setText(orderStr);
		    	((TextView)getView(R.id.order_service_msg)).setSelected(true);
		    }
		    // The intro children are addressed by position 0, 1 and 2, so the layout must keep
		    // teaching years, students and hours in that order.
		    LinearLayout intro = (LinearLayout) getView(R.id.intro);
		    ((TextView)intro.getChildAt(0)).setText(getResources().getText(R.string.teach_year) + " " + coach.train_age);
		    ((TextView)intro.getChildAt(1)).setText(getResources().getText(R.string.teach_student) + " " + coach.student_count );
		    ((TextView)intro.getChildAt(2)).setText(getResources().getText(R.string.teach_course) + " " + coach.trian_hour);
		    
		    LinearLayout auth_container = (LinearLayout) getView(R.id.auth_container);
		    // Clearing the container first stops certificates from being duplicated if this method
		    // runs again.
		    auth_container.removeAllViews();
		    
		    // setCompoundDrawables draws nothing unless bounds are set, so they are set once here
		    // and the same drawable is shared by every certificate row.
		    Drawable d = getResources().getDrawable(R.drawable.auth);
		    d.setBounds(0, 0, d.getMinimumWidth(),
		    		d.getMinimumHeight());
		    // Each "||" segment becomes a row with the certificate icon. With no auth_info, the
		    // container's parent and the separator are hidden instead.
		    if(coach.auth_info != null && !TextUtils.isEmpty(coach.auth_info)){
		    	for(String str : coach.auth_info.split("\\|\\|")){
			    	TextView tv = (TextView) inflater.inflate(R.layout.txt_coach_detail, null);
			    	tv.setCompoundDrawables(d, null, null, null);
			    	tv.setCompoundDrawablePadding(10);
			    	tv.setText(str);
			    	auth_container.addView(tv);
			    }
        	}else{
        		//整段隐藏
        		((View)auth_container.getParent()).setVisibility(View.GONE);
        		findViewById(R.id.seperator2).setVisibility(View.GONE);
        	}
		    LinearLayout experence = (LinearLayout) getView(R.id.experence);
		    // Each experience entry inflates a row whose first two children show its title and
		    // content; a null or empty list hides the whole section.
		    if(coach.experience_new != null && coach.experience_new.size() != 0){
		    	LinearLayout experContainer = (LinearLayout) getView(R.id.experence_container);
				for(EntityCoach.ExprObj obj : coach.experience_new){
		    		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.item_coach_detail_expr_layout, null);
		    		((TextView)ll.getChildAt(0)).setText(obj.title);
		    		((TextView)ll.getChildAt(1)).setText(obj.content);
		    		experContainer.addView(ll);
		    	}
		    }else{
		    	experence.setVisibility(View.GONE);
		    }
		    ViewGroup flCoachMark = (ViewGroup)getView(R.id.fl_coach_mark);
			View lineView = getView(R.id.view_line);
		    // Empty segments are skipped, so "a||||b" splits into "a", "", "b" and yields two
		    // tags. With no coach_mark at all, the divider, the tag area and the evaluation entry
		    // are hidden.
		    if(!TextUtils.isEmpty(coach.coach_mark)){
				String[] marks = coach.coach_mark.split("\\|\\|");
				for(String mark:marks){
					if(!TextUtils.isEmpty(mark)) {
						TextView text = new TextView(this);
						text.setBackgroundDrawable(getResources().getDrawable(R.drawable.evaluate_bg));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 3, 10, 3);
						text.setGravity(Gravity.CENTER);
						text.setLayoutParams(lp);
						text.setTextColor(getResources().getColor(R.color.support_text));
						text.setTextSize(12);
						text.setText(mark);
						flCoachMark.addView(text);

					}
				}
			}else{
				lineView.setVisibility(View.GONE);
				flCoachMark.setVisibility(View.GONE);
				llEvaluation.setVisibility(View.GONE);
			}


        }
		// Each price in cents goes through buildYuanFromCentString, the first ¥ is removed, and 元
		// is appended, giving "X元 - Y元/小时" for the 1v1 and 1v2 prices.
		String str="";
		str+= (CommonUtil.buildYuanFromCentString(coach.price_1v1).replaceFirst("¥","")+"元");
		str+=" - ";
		str +=  ""+(CommonUtil.buildYuanFromCentString(coach.price_1v2)).replaceFirst("¥","")+"元/小时";
		((TextView)getView(R.id.coachDetail_tv_time)).setText(str);

    }
    /**
     * The progress dialog is dismissed on success, on failure and on a response without the
     * success code, so it never stays open.
     */
    protected void getData(){
    	showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
        mController.getCoachInfo(""+m_iCoachId, new BaseCallback(this){

			@Override
			public void onSuccess(String result) throws Exception {
				CoachDetailActivity.this.dismissProgDialog();
				// Default info is parsed first; if it throws, the favourite and venue parse never
				// runs.
				onSuccessForInitDefaultInfo(result);
                onSuccessForInitOtherInfo(result);
        	}

			@Override
			public void onFailure(HttpException arg0, String arg1) throws Exception {
				super.onFailure(arg0, arg1);
				CoachDetailActivity.this.dismissProgDialog();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase body) throws Exception {
				super.onSuccessWithoutSuccessCode(body);
				CoachDetailActivity.this.dismissProgDialog();
			}
        });
    }

    /**
     * One callback serves both set and remove. It only runs on success, so a failed request leaves
     * isCoachInFav and the icon unchanged.
     */
    private BaseCallback favCallback = new BaseCallback(this) {
		@Override
		public void onSuccess(String t) throws Exception {
			// 取反
			isCoachInFav = isCoachInFav == FavCoachApi.FAV_COACH ? FavCoachApi.FAV_COACH_X : FavCoachApi.FAV_COACH;
            boolean isFav = isCoachInFav == FavCoachApi.FAV_COACH ? true : false;

            String favSucMsg = getResources().getString(isFav ? R.string.set_fav_success : R.string.remove_fav_success);

            showToast(favSucMsg);
            mFavCoach.setImageResource(isFav ? R.drawable.fav_set : R.drawable.fav_cancel);
		}
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab shows its own panel, hides the other and logs its own event; unknown ids do
        // nothing.
        switch(checkedId){
            case R.id.radio_order:{
                mOrderDetails.setVisibility(View.VISIBLE);
                mDataDetails.setVisibility(View.GONE);
                mOrderData.requestFocus();
                MobclickAgent.onEvent(this, "21008014");
                break;
            }

            case R.id.radio_data:{
                mOrderDetails.setVisibility(View.GONE);
                mDataDetails.setVisibility(View.VISIBLE);
                mOrderData.requestFocus();
                MobclickAgent.onEvent(this, "21008015");
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Launches CoachDetail2Activity rather than this class. FLAG_ACTIVITY_CLEAR_TOP clears the
     * activities above an existing instance on the back stack, and a null bundle simply adds no
     * extras.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, CoachDetail2Activity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every click branch runs inside this try, so an exception is printed and reported instead
        // of crashing the screen.
        try {
            if(v.equals(mBack)){
                MobclickAgent.onEvent(this, "21008001");
                finish();
            }
            else if(v.equals(mShare)){
                // The anonymous TypeToken subclass keeps the generic
                // BaseEntityBody<EntityCoachShareInfo> type so the callback can parse the response
                // body.
                Type _type = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>() {
                }.getType();
                mController.getCoachShareInfo(""+m_iCoachId, new GenericCallbackForObj<EntityCoachShareInfo>(
                        this,_type) {

                    @Override
                    public void onSuccessForObj(EntityCoachShareInfo body) throws Exception {
                        // The share dialog reads these four keys for the link, title, description
                        // and image.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("webUrl", body.url);
                        map.put("title", body.title);
                        map.put("desc", body.detail);
                        map.put("imageUrl", body.head_pic_url);
                        final ShareDialog shareDialog = new ShareDialog(CoachDetailActivity.this, map);
                        shareDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) throws Exception {
                        showToast(s);
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase body) {
                        showToast(body.head.retMsg);
                    }
                });
            }else if(v.equals(mFavCoach)){
                // Constant.ISLOGIN gates favouriting; a user who is not logged in is sent to the
                // login screen and no request is made.
                if(Constant.ISLOGIN) {
                    if (isCoachInFav != FavCoachApi.FAV_COACH.intValue()) {
                        mController.setFavCoach("" + m_iCoachId, favCallback);
                        MobclickAgent.onEvent(CoachDetailActivity.this, "21008002");
                    } else {
                        mController.removeFavCoach("" + m_iCoachId, favCallback);
                        MobclickAgent.onEvent(CoachDetailActivity.this, "21008003");
                    }
                } else {
                    LoginActivity.startIntent(this, null);
                }
            }else if(v.equals(ivHeadPic)){
                List<String> headPicList = new ArrayList<String>();
                // An empty avatar URL makes the tap do nothing.
                String smallPicUrl = m_EntityCoachBody.body.head_pic_url_full_path;
                if (TextUtils.isEmpty(smallPicUrl)) {
                    // do nothing
                } else {
                    MobclickAgent.onEvent(this, "21008005");
                    String bigPicUrl = smallPicUrl;
                    try {
                        // Everything from '@' onward is cut off, so "x.jpg@100w" becomes "x.jpg".
                        // With no '@', indexOf returns -1, substring throws, and the original URL
                        // is kept.
                        bigPicUrl = smallPicUrl.substring(0, smallPicUrl.indexOf("@"));
                    } catch (Exception e) {
                    }
                    headPicList.add(bigPicUrl);
                    UIUtils.showBigPicView(this, headPicList, 0);
                }
            }else if(v.getId() == R.id.more_stable_teach_place_txt) {
//        		更多驻场地点点击了， 跳转到列表界面
                MobclickAgent.onEvent(CoachDetailActivity.this, "21008017");
                Bundle bundle = new Bundle();
                // Both venue screens receive the same mLocObj, which may be null, under the key
                // loc_data.
                bundle.putSerializable("loc_data", mLocObj);
                CommonUtil.startIntent(CoachDetailActivity.this, bundle, FixedPlaceListActivity.class);
            }else if(v.getId() == R.id.more_stable_teach_place || v.getId() == R.id.mapview_stadium) {
//            	驻场地点或地图点击了，跳转到地图界面
                MobclickAgent.onEvent(CoachDetailActivity.this, "21008016");
                Bundle bundle = new Bundle();
                bundle.putSerializable("loc_data", mLocObj);
                CommonUtil.startIntent(CoachDetailActivity.this, bundle, FixedPlaceMapActivity.class);
            }
            else if(v.equals(mAskAbout)){
                // Consulting needs a login; otherwise the chat screen opens with the service
                // assistant as the peer.
                if(!Constant.ISLOGIN) {
                    CommonUtil.startIntent(this, null, LoginActivity.class);
                } else {
                    MobclickAgent.onEvent(this, "21008018");
                    Intent i = new Intent(this, ExtChatActivity.class);
                    i.putExtra("userId", "service_assistant");
                    // If userInfo is missing or its gender is not numeric, the catch skips all the
                    // extras below, but the chat screen still starts.
                    try {
                        // 增加自定义信息
                        EntityUserInfoBody.UserInfoBody userInfo = AppContext.getInstance().userInfo;
                        String name = userInfo.name;
                        String uid = userInfo.uid;
                        String phone = userInfo.tel;
                        String email = userInfo.email;
                        String gender = userInfo.gender;
                        boolean isCoach = true;// 是教练
                        String _coachid = m_iCoachId + "";
                        String _coachname = m_EntityCoachBody.body.name + "";
                        // For example, gender "1" gives "男," followed by the user's city name.
                        String description = (Integer.parseInt(userInfo.gender) == 1 ? "男" : "女") + "," + userInfo.city_name;
                        i.putExtra("weichat", CommonUtil.buildWeiChatExt(uid, name, phone, email, description).toString());

                        // 构建 trackTitle
                        String trackTitle = _coachname;
                        // Joins the coach id, the sport name and the role with commas; isCoach is
                        // fixed to true, so the role is always 教练.
                        String trackPrice = _coachid + "," + LPUtils.getSportNameFromID(Integer.parseInt(m_EntityCoachBody.body.train_flag)) + "," + (isCoach ? "教练" : "陪练");
                        String trackIcon = m_EntityCoachBody.body.head_pic_url_full_path;
                        String trackItem = "http://m.sportsapp.example/m/coach/getInfo?showwxpaytitle=1&coachid=" + _coachid;
                        String trackDesc = "";

                        // Adds the app version string and the device brand, model and Android
                        // release, for example "v1.2.2(brand model;Android 9;)".
                        trackDesc += "v1.2.2" + "(" + Build.BRAND + " " + Build.MODEL
                                + ";Android " + Build.VERSION.RELEASE + ";" + ")";

                        i.putExtra("msgtype", CommonUtil.buildTrackExt(trackTitle, trackDesc, trackPrice, trackIcon, trackItem).toString());
                        // The default message puts title, price line and device line on separate
                        // lines.
                        i.putExtra("defMsg", trackTitle + "\n" + trackPrice + "\n" + trackDesc);
                    } catch (Exception e) {
                    }
                    startActivity(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key logs the same event as the back icon before the normal back
        // handling runs.
        MobclickAgent.onEvent(CoachDetailActivity.this, "21008001");
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is a one-shot path: it builds the success dialog with the coach name, 1对N persons,
        // hours and fee, closes any open deal dialog, shows the dialog and clears the flag so it
        // does not appear again.
        if(ALREADY_BOUGHT_CLASSCARD) {
        	DialogUtil.newInstance(this, DialogUtil.DIALOG_STYLE_SINGLE_POS, true, "购买成功", String.format("%s  1对%s  %s课时  %s", m_EntityCoachBody.body.name, mCardPersonNum, mCardHour, CommonUtil.buildYuanFromCentString(mCardFee)),
        			null, "立即使用", new OnDialogClickListener() {
						@Override
						public void onDialogClick(View v, Dialog dialog) {
							// The 立即使用 button closes all dialogs managed by DialogUtil.
							DialogUtil.cancelAllDialog();
						}
					}, null);
    		if(null != createDealDialog) {
    			createDealDialog.dismiss();
    		}
    		DialogUtil.showNorDialog();
    		ALREADY_BOUGHT_CLASSCARD = false;
    	}
    }
    private int currentPage=1;
	/**
	 * Backing list for the course adapter. It is created at construction, so it exists before
	 * initViews passes it on.
	 */
	protected List<Object> mData=new ArrayList<Object>();
	private String num="3";
}
