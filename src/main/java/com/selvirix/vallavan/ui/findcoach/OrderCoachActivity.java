/*
 * Books a lesson with one coach. The Intent supplies the coach, the time slot, the prices and the
 * locations, and the screen shows them. The user picks one or two trainees, a location, the people
 * to insure, and either a coupon or a class card, then the order is sent and its detail page opens
 * on success. handleIntent must run before initViews and initData, because both read fields it
 * fills, such as shouldShowInsu, the prices, the hours and coach_id. Child screens for location,
 * insured people, coupon and class card use request codes 0, 1, 2 and 3, and onActivityResult
 * writes their picks into shared fields. The payable label is recomputed through updateRealPrice
 * whenever the trainee count or either check box changes, and a checked class card makes the price
 * zero.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.coupon.CouponApi;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.coupon.EntityClassCardList;
import com.selvirix.vallavan.entity.coupon.EntityCouponList;
import com.selvirix.vallavan.entity.resp.EntityCoachOrder;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.system.OnDialogClickListener;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 订教练课页面
 */
public class OrderCoachActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/** 1V1 / 1V2 人数及价格 */
	private RadioGroup m_radioGroup;
	/**
	 * Number of trainees, 1 or 2, set by the radio group; it is sent as person_num and passed to
	 * the insured-people and class card screens.
	 */
	private int m_iNum = 1;
	/**
	 * Lesson prices in whole yuan for one and two trainees, read from the Intent; m_iTotalPrice is
	 * always set to one of them.
	 */
	private int price1V1;
	private int price1V2;

	/** 服务选项 */
	private int m_iServiceOption;
	/**
	 * Location text shown when the screen opens, read from the Intent's DEFAULT_PLACE.
	 */
	private String defaultPlace;
	private TextView m_tvLocation;

	/** 总价 */
	private TextView mTVTotalPrice;

	/** 手机/更改号码 */
	private TextView m_tvPhone;

	/** 时间段相关 */
	private TextView m_tvOrderTime;
	/**
	 * Slot text for display; m_lTime is the date in milliseconds and is sent in seconds.
	 */
	private String m_strTime;
	private long m_lTime;
	/**
	 * Start and end hour of the slot. Their difference is the lesson's hour count, so 9 to 11
	 * gives 2 hours.
	 */
	private int m_iStartTime;
	private int m_iEndTime;

	/** 底部提交按钮 */
	private Button m_btnCommit;

	private View headPic;
	private ImageView typePic;
	private LinearLayout linearStat;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvLevel;
	private TextView tvNum;
	private TextView tvTrainAge;

	private RelativeLayout m_relativeSelectPostion;
	private BitmapUtils m_bitmapUtils;

	/** intent相关 */
	private Bundle bundle;

	/**
	 * Key-value store named "coachinfo" that keeps the coach's raw location strings; the location
	 * picker reads them back.
	 */
	private LocalDataBase localDataBase;

	/** 从哪个activity跳转过来 */
	private int m_iActivityFlag;

	/**
	 * Total in whole yuan for the chosen trainee count; updateCouponInfo multiplies it by 100 to
	 * work in fen.
	 */
	private int m_iTotalPrice;

	/** 保险相关控件 */
	private RelativeLayout rlInsu;// 底下的保险整个layout
	private ImageView ivInsuranceExplain;// 保险说明图标
	private RelativeLayout rlInsuExplain;// 同意保险图标栏
	private TextView tvAddInsu;// 添加保险人
	private LinearLayout llInsuPeople;// 被保险人信息布局

	/**
	 * List returned by the insured-people screen and handed back to it on the next visit; the
	 * order also sends it.
	 */
	private String all_insure;
	/**
	 * Insured people for this order as "name:idcard" entries joined by ";", in the form
	 * showInsuPeople parses.
	 */
	private String deal_insure;
	private RelativeLayout mInsuAgreeItem;

	/** 保险信息的相关东东 */
	private boolean shouldShowInsu;
	/** 已选择的保险人数 */
	private int checkedNum;

	/** 自选项的定位数据以及其类型 */
	private String[] m_arrFixedLocation;
	private String[] m_arrD2dLocation;
	/**
	 * True when the Intent's is_d2d string is "1"; it is stored as the text "true" or "false".
	 */
	private boolean m_bIsD2d;
	private TextView tvSportName;

	/** 优惠券的相关东东 */
	private TextView tvCouponInfo;
	private RelativeLayout tvCouponInfoItem;

	/** 课时卡的相关东东 */
	private TextView mTVClasscard;
	private RelativeLayout mRLClasscard;
	private CheckBox mCBClasscard;

	/** 优惠券使用checkbox */
	private CheckBox mCBCoupon;

	/** 实付价格显示 */
	private TextView mTVRealPrice;
	/**
	 * Payable amount from the last recompute; it is zero whenever the class card box is checked.
	 */
	private float mRealPrice;

	/** 优惠券信息提示框内容 */
	private static String COUPON_NUM_INFO;
	/**
	 * Format strings, loaded from resources in initViews before any String.format call uses them.
	 */
	private static String COUPON_USED_INFO;

	/** 课时卡信息提示框内容 */
	private static String CLASSCARD_NUM_INFO;
	private static String CLASSCARD_USED_INFO;

	/**
	 * Shared controller that sends the coupon count, class card count and order creation requests.
	 */
	private Controller mController = Controller.getInstant();

	/**
	 * Coupon picked on the coupon screen; it is sent only while the coupon box is checked and the
	 * id is not empty.
	 */
	private String mCouponId = null;

	/** 优惠券类型(1: 减现金 2：打折 3：固定价格) */
	private String cardType;
	/**
	 * Coupon value as a number string. For types 1 and 3 it is in fen. For type 2 it is a
	 * percentage, so 85 is shown as 8.5折 and charges 85% of the total.
	 */
	private String cardValue;
	private String coach_id;
	/**
	 * Flipped by the insurance agreement row; deal_insure is sent only while this is true.
	 */
	private boolean isInsuSelected = false;//是否勾选了购买保险
	/**
	 * Details of the class card picked on the class card screen.
	 */
	private String classcardPersonNum;
	private String classcardStockHour;
	/**
	 * Coupon count reported by the server; the coupon label shows it while no coupon is applied.
	 */
	private int couponSum = 0;
	/**
	 * Class card picked by the user; it is sent as voucher_id only while the class card box is
	 * checked.
	 */
	private String mVoucherId;
	/**
	 * Number of class cards the user holds for this coach, as reported by the server.
	 */
	private int mOwnClasscardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_coach_order);
		ViewUtils.inject(OrderCoachActivity.this);

		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "预约教练");

		// Fills prices, hours, flags and coach_id from the Intent, so it must come before the view
		// setup and data loading that read them.
		handleIntent();
		initViews();
		initData();
	}

	private void handleIntent() {

		// Opened before the Intent is read so the location strings below can be saved to it.
		localDataBase = new LocalDataBase(this, "coachinfo");

		/** 获取教练原本的定位数据 并存入本地数据库 */
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Without extras every field keeps its default, the coach card stays empty and
		// commitOrderCoach does nothing.
		if (null != bundle) {
			boolean isFromCoachDetailActivity = bundle.getBoolean("FROM_COACHDETAIL_ACTIVITY");
			/** 从教练详情页跳转过来 */
			if (isFromCoachDetailActivity) {
				shouldShowInsu = bundle.getBoolean("SHOULD_SHOW_INSU");
				price1V1 = bundle.getInt("COACH_1V1_PRICE");
				price1V2 = bundle.getInt("COACH_1V2_PRICE");
				// Starts at the one-trainee price, which matches the default m_iNum of 1.
				m_iTotalPrice = price1V1;
				m_strTime = bundle.getString("COACH_TIME");
				coach_id = bundle.getString("COACH_ID");
				m_lTime = bundle.getLong("COACH_TIME_LONG");
				m_iStartTime = bundle.getInt("COACH_START");
				m_iEndTime = bundle.getInt("COACH_END");
				// Defaults to 0, and 0 makes a successful order open its detail page.
				m_iActivityFlag = bundle.getInt("ACTION_FLAG", 0);
				String fixedLoc = bundle.getString("fixed_location");
				if (!TextUtils.isEmpty(fixedLoc)) {
					// Locations are separated by "||"; split takes a regex, so the pipes are
					// escaped. For example "A||B" becomes ["A","B"].
					m_arrFixedLocation = fixedLoc.split("\\|\\|");
				}
				// is_d2d arrives as text and "1" means door-to-door; parseInt throws if the value
				// is missing or not a number.
				m_bIsD2d = Integer.parseInt(bundle.getString("is_d2d")) == 1 ? true : false;
				String d2dLoc = bundle.getString("d2d_location");
				if (!TextUtils.isEmpty(d2dLoc)) {
					m_arrD2dLocation = d2dLoc.split("\\|\\|");
				}
				defaultPlace = bundle.getString("DEFAULT_PLACE");
				// The raw strings are stored so the location click can split them again into
				// arrays for the picker.
				localDataBase.save("COACH_FIXED", fixedLoc);
				localDataBase.save("COACH_D2D", d2dLoc);
				localDataBase.save("COACH_ISD2D", String.valueOf(m_bIsD2d));
			}
		}
	}

	protected void initViews() {
		// These views are looked up before any listener is attached or any text is set on them.
		m_relativeSelectPostion = (RelativeLayout) findViewById(R.id.coach_order_rl_position);
		m_btnCommit = (Button) findViewById(R.id.corder_btn_commit);
		headPic = findViewById(R.id.iv_item_coach_headpic);
		typePic = (ImageView) findViewById(R.id.tv_item_coach_type);
		linearStat = (LinearLayout) findViewById(R.id.linear_item_coach_star);
		tvName = (TextView) findViewById(R.id.tv_item_coach_name);
		tvTime = (TextView) findViewById(R.id.tv_item_coach_time);
		tvLevel = (TextView) findViewById(R.id.tv_item_coach_level);
		tvNum = (TextView) findViewById(R.id.tv_item_time);
		tvTrainAge = (TextView) findViewById(R.id.tv_item_train_age);
		m_tvPhone = (TextView) findViewById(R.id.coach_tv_phone);
		m_tvLocation = (TextView) findViewById(R.id.coach_tv_location);
		mTVTotalPrice = (TextView) findViewById(R.id.coach_tv_price);
		m_tvOrderTime = (TextView) findViewById(R.id.coach_tv_orderTime);
		m_radioGroup = (RadioGroup) findViewById(R.id.coach_radiogroup);
		ivInsuranceExplain = (ImageView) findViewById(R.id.iv_insurance_explain);
		tvAddInsu = (TextView) findViewById(R.id.coach_tv_add_insurance);
		llInsuPeople = (LinearLayout) findViewById(R.id.ll_insurance_people);
		rlInsuExplain = (RelativeLayout) findViewById(R.id.rl_insurance_explain);
		mInsuAgreeItem = (RelativeLayout) findViewById(R.id.insu_agree_item);
		rlInsu = (RelativeLayout) findViewById(R.id.rl_insurance);
		tvSportName = (TextView) findViewById(R.id.tv_sport_name);
		tvCouponInfo = (TextView) findViewById(R.id.coupon_tv_info);
		tvCouponInfoItem = (RelativeLayout) findViewById(R.id.coupon_tv_info_item);
		mTVRealPrice = (TextView) findViewById(R.id.coupon_tv_real_price);
		mRLClasscard = (RelativeLayout) getView(R.id.classcard_tv_info_item);
		mTVClasscard = (TextView) getView(R.id.classcard_tv_info);
		mCBClasscard = (CheckBox) getView(R.id.cb_classcard);
		mCBCoupon = (CheckBox) getView(R.id.cb_coupon);

		// The insurance agreement row is shown and clickable only when the coach detail page asked
		// for it; otherwise it keeps its layout state.
		if (shouldShowInsu) {
			rlInsuExplain.setVisibility(View.VISIBLE);
			mInsuAgreeItem.setVisibility(View.VISIBLE);
			mInsuAgreeItem.setOnClickListener(this);
		}
		m_bitmapUtils = BitmapHelp.getBitmapUtils(this);

		m_relativeSelectPostion.setOnClickListener(this);
		m_btnCommit.setOnClickListener(this);
		ivInsuranceExplain.setOnClickListener(this);
		tvAddInsu.setOnClickListener(this);
		mRLClasscard.setOnClickListener(this);
		mTVClasscard.setOnClickListener(this);
		mCBClasscard.setOnCheckedChangeListener(this);
		mCBCoupon.setOnCheckedChangeListener(this);

		/** 设置RadioGroup */
		m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice records an analytics event, sets the trainee count and total, and
				// recomputes the payable label.
				switch (checkedId) {
				case R.id.coach_order_rdo_one:
					MobclickAgent.onEvent(OrderCoachActivity.this, "21009001");
					m_iNum = 1;
					m_iTotalPrice = price1V1;
					mTVTotalPrice.setText(price1V1 + "元");
					// Switching back to one person with more insured people than people keeps only
					// the first insured person.
					if (checkedNum > m_iNum) {
						showErrorDialog("被保险人数错误", "被保险人多于报名人数，将自动匹配第一位被保险人");
						llInsuPeople.removeViewAt(llInsuPeople.getChildCount() - 1);
						// Keeps only the first entry, so "A:1;B:2" becomes "A:1". showInsuPeople
						// then redraws the rows and sets checkedNum back to 1.
						deal_insure = deal_insure.split(";")[0];
						showInsuPeople();
					}
					// The payable label is recomputed from the new total, class card and coupon.
					updateRealPrice();
					break;

				// Going to two trainees cannot leave too many insured people, so no trimming is
				// done here.
				case R.id.coach_order_rdo_two:
					MobclickAgent.onEvent(OrderCoachActivity.this, "21009002");
					m_iNum = 2;
					m_iTotalPrice = price1V2;
					mTVTotalPrice.setText(price1V2 + "元");
					updateRealPrice();
					break;

				default:
					break;
				}
			}
		});
		
		// Loaded here, before the labels below format them and before any server callback or check
		// box change can.
		COUPON_NUM_INFO = getResources().getString(R.string.coupon_info);
		COUPON_USED_INFO = getResources().getString(R.string.coupon_used_info);
		CLASSCARD_NUM_INFO = getResources().getString(R.string.classcard_info);
		CLASSCARD_USED_INFO = getResources().getString(R.string.classcard_used_info);
		
		// Both labels show a count of zero until the server callbacks in initData report the real
		// numbers.
		tvCouponInfo.setText(String.format(COUPON_NUM_INFO, 0));
		mTVClasscard.setText(String.format(CLASSCARD_NUM_INFO, 0));
		
		// The boxes cannot be tapped until a card is picked. Unchecking one makes it untappable
		// again, so a tap can clear a pick but never set one.
		mCBClasscard.setClickable(false);
		mCBCoupon.setClickable(false);
		tvCouponInfo.setOnClickListener(this);
		tvCouponInfoItem.setOnClickListener(this);

	}
	
	private void clearClasscardInfo() {
		mVoucherId = null;
		classcardPersonNum = null;
		classcardStockHour = null;
		mCBClasscard.setChecked(false);
		mCBClasscard.setClickable(false);
		mTVClasscard.setText(String.format(CLASSCARD_NUM_INFO, mOwnClasscardNum));
	}

	/**
	 * Shows the coach card from the extras and sets the payable price to the total. It then asks
	 * the server for the coupon count and the class card count.
	 */
	private void initData() {

		/** 如果上一个界面传递过来的数据bundle不为空,则显示教练信息 */
		if (null != bundle) {
			tvName.setText(bundle.getString("name"));
			String level = "";
			// coach_level values 1 to 4 map to labels and any other value leaves the level blank;
			// parseInt throws if the value is missing.
			switch (Integer.parseInt(bundle.getString("coach_level"))) {
			case 1:
				level = "陪练";
				break;
			case 2:
				level = "初级";
				break;
			case 3:
				level = "中级";
				break;
			case 4:
				level = "高级";
				break;
			default:
				break;
			}
			tvLevel.setText("教练|" + level);
			tvSportName.setText(LPUtils.getSportNameFromID(Integer.parseInt(bundle.getString("train_flag"))));
			tvTrainAge.setText("执教" + bundle.getString("train_age") + "年");

			// 显示星级
			float star = bundle.getFloat("star");
			int starIndex = -1;
			// Filled stars are the rating rounded half up; 3.6 becomes (int) 4.1, which gives 4.
			for (int i = 0; i < (int) (star + 0.5); i++) {
				ImageView iv = new ImageView(this);
				iv.setBackgroundResource(R.drawable.icon_star_on);
				linearStat.addView(iv);
				starIndex = i;
			}

			// starIndex is the index of the last filled star, so the empty count is 5 minus the
			// filled count. With 4 filled, starIndex is 3 and one empty star follows; with none
			// filled, 5 empty stars follow.
			int unstarIndex;
			if (starIndex == -1) {
				unstarIndex = 5;
			} else {
				unstarIndex = 5 - (starIndex + 1);
			}

			for (int i = 0; i < unstarIndex; i++) {
				ImageView iv = new ImageView(this);
				iv.setBackgroundResource(R.drawable.icon_star_no);
				linearStat.addView(iv);
			}

			m_bitmapUtils.display(headPic, "http://img.example/" + bundle.getString("head_pic_url"));
			// The phone field starts with the logged-in user's number when there is one. The user
			// may edit it, and the field is read at commit.
			String telNumber = AppContext.getInstance().userInfo.tel;
			if (!TextUtils.isEmpty(telNumber)) {
				m_tvPhone.setText(telNumber);
			}
			// Only afterTextChanged does work, recording an analytics event for each edit of the
			// phone field.
			m_tvPhone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					MobclickAgent.onEvent(OrderCoachActivity.this, "21009004");
				}
			});

			mTVTotalPrice.setText(m_iTotalPrice + "元");
			m_tvOrderTime.setText(m_strTime);
			if (!TextUtils.isEmpty(defaultPlace)) {
				m_tvLocation.setText(defaultPlace);
			}

		}
		// Before any coupon or class card is picked, the payable price equals the total.
		mRealPrice = m_iTotalPrice;
		mTVRealPrice.setText(m_iTotalPrice + "元");
		
		// Only the sum field of the response is used. When it is zero the coupon box is hidden,
		// and the label shows the count either way.
		mController.getCouponList(null, null, 1, 1, 1, new BaseCallback() {
			@Override
			public void onSuccess(String response) throws Exception {
				EntityCouponList entity = GsonQuick.fromJsontoBean(response, EntityCouponList.class);
				couponSum = Integer.parseInt(entity.body.sum);
				if(couponSum == 0){
					mCBCoupon.setVisibility(View.INVISIBLE);
				}
				tvCouponInfo.setText(String.format(COUPON_NUM_INFO, couponSum));
			}
		});
		
		// Asks for class cards tied to this coach, using coach_id from the Intent; a zero count
		// hides the class card box.
		mController.getCoureVoucher(1, 1, coach_id, new BaseCallback() {
			@Override
			public void onSuccess(String response) throws Exception {
				EntityClassCardList entity = GsonQuick.fromJsontoBean(response, EntityClassCardList.class);
				mOwnClasscardNum = entity.body.sum;
				if (mOwnClasscardNum == 0) {
					mCBClasscard.setVisibility(View.INVISIBLE);
				}
				mTVClasscard.setText(String.format(CLASSCARD_NUM_INFO, mOwnClasscardNum));
			}
		});
	}

	/**
	 * Starts this screen with the given extras, copying the bundle only when it is not null.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// If an instance of this screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
		// screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, OrderCoachActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The class card and coupon rows each respond both to the row and to its text view.
		switch (v.getId()) {
		case R.id.corder_btn_commit:
			MobclickAgent.onEvent(this, "21009008");
			commitOrderCoach();
			break;

		case R.id.coach_order_rl_position:
			MobclickAgent.onEvent(this, "21009003");
			Bundle bundle = new Bundle();
			// The location arrays are split again from the stored strings. The current location
			// text goes along as COACH_D2D, and the result comes back under request code 0.
			bundle.putStringArray("COACH_FIXED", localDataBase.get("COACH_FIXED").split("\\|\\|"));
			bundle.putStringArray("COACH_D2D_ARR", localDataBase.get("COACH_D2D").split("\\|\\|"));
			bundle.putString("COACH_D2D", m_tvLocation.getText().toString());
			bundle.putBoolean("COACH_ISD2D", Boolean.parseBoolean(localDataBase.get("COACH_ISD2D")));
			Intent intent = new Intent(OrderCoachActivity.this, SelectPositionActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;

		case R.id.iv_insurance_explain:
			MobclickAgent.onEvent(this, "21009007");
			Bundle insuranceBundle = new Bundle();
			insuranceBundle.putString("url", "http://m.example/m/app/secureProtocal");
			H5Activity.startIntent(this, insuranceBundle);
			break;

		case R.id.insu_agree_item:
			// Toggles the insurance choice and shows or hides the whole insured-people section to
			// match.
			isInsuSelected = isInsuSelected ? false : true;
			mInsuAgreeItem.setSelected(isInsuSelected);
			rlInsu.setVisibility(isInsuSelected ? View.VISIBLE : View.GONE);
			llInsuPeople.setVisibility(isInsuSelected ? View.VISIBLE : View.GONE);
			break;

		case R.id.coach_tv_add_insurance:
			MobclickAgent.onEvent(this, "21009006");
			Bundle addInsuBundle = new Bundle();
			// The trainee count goes as a string so the next screen can limit picks to it, and
			// all_insure restores earlier choices. The result returns under request code 1.
			addInsuBundle.putString("person_num", "" + m_iNum);
			addInsuBundle.putString("all_insure", all_insure);
			Intent addInsunIntent = new Intent(OrderCoachActivity.this, AddInsuActivity.class);
			addInsunIntent.putExtras(addInsuBundle);
			startActivityForResult(addInsunIntent, 1);
			break;
			
		case R.id.classcard_tv_info_item:
		case R.id.classcard_tv_info:
			// A coupon and a class card are mutually exclusive: while the coupon box is checked, a
			// tip is shown instead of the card screen.
			if(mCBCoupon.isChecked()){
				showCardErrorTip();
			} else {
				Bundle classcardBundle = new Bundle();
				classcardBundle.putBoolean("isUsingClasscard", true);
				classcardBundle.putString("coach_id", coach_id);
				classcardBundle.putInt("student_num", m_iNum);
				// Hour count of the slot, for example 11 - 9 = 2, so the card screen can offer
				// matching cards.
				classcardBundle.putInt("hour_num", m_iEndTime - m_iStartTime);
				//通过bundle来控制一些界面数据的显示
				Intent classcardIntent = new Intent(OrderCoachActivity.this, CardpackActivity.class);
				classcardIntent.putExtras(classcardBundle);
				startActivityForResult(classcardIntent, 3);
			}
			break;
		/** 选择优惠券 */
		case R.id.coupon_tv_info_item:
		case R.id.coupon_tv_info:
			MobclickAgent.onEvent(this, "21009005");
			// Mirror of the class card rule: while a class card is applied, the coupon screen is
			// not opened.
			if(mCBClasscard.isChecked()){
				showCardErrorTip();
			} else {
				Bundle couponBundle = new Bundle();
				couponBundle.putBoolean("isUsingCoupon", true);
				// The coupon screen's result returns under request code 2.
				couponBundle.putInt("usage_type", 1);
				Intent couponIntent = new Intent(OrderCoachActivity.this,CardpackActivity.class);
				couponIntent.putExtras(couponBundle);
				startActivityForResult(couponIntent, 2);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 
	 * 传回数据 更改地址
	 * 传回数据 选择保险对象
	 * 传回数据 优惠券数据
	 * 传回数据 课时卡数据
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The location picker answers with result code 1 rather than RESULT_OK. SERVICE_OPTION 0
		// selects the fixed location text and any other value selects the customer's door-to-door
		// address; the value is later sent as is_d2d.
		if (requestCode == 0 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				m_iServiceOption = bundle.getInt("SERVICE_OPTION");
				if (m_iServiceOption == 0) {
					m_tvLocation.setText(bundle.getString("FIXED_LOCATION"));
				} else {
					m_tvLocation.setText(bundle.getString("CUSTOMER_D2D_LOCATION"));
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				// Both lists are kept and the insured rows are redrawn, which also recounts
				// checkedNum.
				all_insure = bundle.getString("all_insure");
				deal_insure = bundle.getString("deal_insure");
				showInsuPeople();
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				// The coupon fields are stored before the box is checked, because checking it
				// fires onCheckedChanged, which recomputes the price from these fields.
				mCouponId = bundle.getString("coupon_id");
				cardValue = bundle.getString("card_value");
				cardType = bundle.getString("card_type");
				// Made tappable so the user can untick it, then checked. updateCouponInfo runs
				// afterwards to set the coupon label and the price.
				mCBCoupon.setClickable(true);
				mCBCoupon.setChecked(true);
				updateCouponInfo(cardValue, cardType);
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				// The class card choice is stored before its box is checked; checking it fires
				// onCheckedChanged, which sets the payable price to zero.
				mVoucherId = bundle.getString("voucher_id");
				classcardPersonNum = bundle.getString("person_num");
				classcardStockHour = bundle.getString("voucher_stock_hour");
				mCBClasscard.setClickable(true);
				mCBClasscard.setChecked(true);
				// The label shows the slot's hour count and the trainee count; a class card pays
				// the full lesson, so the price is zero.
				mTVClasscard.setText(String.format(CLASSCARD_USED_INFO, m_iEndTime - m_iStartTime, m_iNum));
				mRealPrice = 0;
				mTVRealPrice.setText("0元");
			}
		}
	}

	private void clearCouponInfo() {
		tvCouponInfo.setText(String.format(COUPON_NUM_INFO, couponSum));
		mCouponId = null;
		mTVRealPrice.setText(m_iTotalPrice + "元");
	}
	
	/**
	 * Computes the payable price in fen from the coupon and updates both labels; if either
	 * argument is empty nothing changes.
	 */
	private void updateCouponInfo(String cardValue, String cardType) {
		if(!TextUtils.isEmpty(cardValue) && !TextUtils.isEmpty(cardType)) {
			/** 单位:分*/
			int tmpTotalPrice = m_iTotalPrice*100;
			int price = 0;
			int cardTypeIdx = Integer.parseInt(cardType);
			switch (cardTypeIdx) {
			case 1:
				float fCardValue = Integer.parseInt(cardValue) / 100f;
				// COUPON_TYPE is indexed by type minus one, so types 1 to 3 map to indexes 0 to 2.
				tvCouponInfo.setText(String.format(COUPON_USED_INFO, fCardValue+"元", CouponApi.COUPON_TYPE[cardTypeIdx-1]));
				price = tmpTotalPrice - Integer.parseInt(cardValue);
				
				break;
			case 2:
				// For type 2 with value 85 and a total of 20000 fen, the label reads 8.5折 and the
				// price is 85 * 20000 / 100 = 17000 fen.
				fCardValue = Integer.parseInt(cardValue) / 10f;
				tvCouponInfo.setText(String.format(COUPON_USED_INFO, fCardValue+"折", CouponApi.COUPON_TYPE[cardTypeIdx-1]));
				price = Integer.parseInt(cardValue) * tmpTotalPrice / 100;
				break;
			// A type 3 coupon replaces the total with its own value in fen, whatever the total is.
			case 3:
				fCardValue = Integer.parseInt(cardValue) / 100f;
				tvCouponInfo.setText(String.format(COUPON_USED_INFO, fCardValue+"元", CouponApi.COUPON_TYPE[cardTypeIdx-1]));
				price = Integer.parseInt(cardValue);
				break;
			default:
				break;
			}
			// The price never drops below 1 fen. A 30000 fen coupon on a 20000 fen total gives
			// -10000, which becomes 1 and is shown as 0.01元.
			if(price <= 1){
				price = 1;
			}
			// A checked class card takes priority, so the coupon changes only the label.
			if(mCBClasscard.isChecked()){
				mRealPrice = 0;
				mTVRealPrice.setText(mRealPrice+"元");
			} else {
				mRealPrice = price;
				mTVRealPrice.setText(price / 100f + "元");
			}
		}
	}

	/**
	 * Rebuilds the insured rows from deal_insure and resets checkedNum; an empty or null
	 * deal_insure leaves no rows and a count of zero.
	 */
	private void showInsuPeople() {
		llInsuPeople.removeAllViews();
		checkedNum = 0;
		if (!TextUtils.isEmpty(deal_insure)) {
			// "A:1;B:2" gives two entries and checkedNum 2; each entry is split on ":" into a name
			// and an id card number.
			String[] checkedPeoples = deal_insure.split(";");
			checkedNum = checkedPeoples.length;
			for (int i = 0; i < checkedPeoples.length; i++) {
				LinearLayout llPeople = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_insu_people, null);
				TextView tvName = (TextView) llPeople.findViewById(R.id.tv_name);
				TextView tvIDCard = (TextView) llPeople.findViewById(R.id.tv_idcard);
				String[] peopleInfos = checkedPeoples[i].split(":");
				tvName.setText("                   " + peopleInfos[0]);
				tvIDCard.setText("                   " + peopleInfos[1]);
				llInsuPeople.addView(llPeople);
			}
		}
	}

	/**
	 * The title bar's back button closes the screen without placing an order.
	 */
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	/**
	 * Checks the location, then the phone, then sends the order; nothing is sent when the
	 * launching extras were absent.
	 */
	private void commitOrderCoach() {
		if(null != bundle) {
			// 1.检测地点
			String location = m_tvLocation.getText().toString();
			if (TextUtils.isEmpty(location)) {
				showToast("请选择培训地点");
				return;
			}

			// 2.检测手机
			String phone = m_tvPhone.getText().toString();
			// validPhone returns "success" for a valid number; any other text is the message shown
			// to the user.
			String message = CheckUtil.validPhone(phone);
			if (!TextUtils.equals("success", message)) {
				showToast(message);
				return;
			}
			// The progress dialog is dismissed in the two failure callbacks; on success with flag
			// 0 the screen finishes.
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("coach_id", ""+coach_id);
			params.addQueryStringParameter("train_type", bundle.getString("train_flag"));
			params.addQueryStringParameter("person_num", ""+m_iNum);
			params.addQueryStringParameter("is_d2d", ""+m_iServiceOption);
			params.addQueryStringParameter("location", location);
			// Milliseconds are sent as whole seconds.
			params.addQueryStringParameter("trian_date", ""+m_lTime/1000);
			params.addQueryStringParameter("start_hour", ""+m_iStartTime);
			// The hour is sent as the last hour taught, so a 9 to 11 slot sends 9 and 10.
			params.addQueryStringParameter("end_hour", ""+(m_iEndTime-1));
			params.addQueryStringParameter("user_tel", phone);
			params.addQueryStringParameter("all_insure", all_insure);
			params.addQueryStringParameter("user_tel", m_tvPhone.getText().toString().trim());

			// Insured people go with the order only while the insurance choice is on.
			if (isInsuSelected) {
				params.addQueryStringParameter("deal_insure", deal_insure);
			}
			// Coupon and class card ids are each added only while their box is checked, and they
			// are mutually exclusive.
			if (null != mCouponId && mCouponId.compareTo("") != 0 && mCBCoupon.isChecked()) {
				params.addQueryStringParameter("coupon_id", mCouponId);
			}
			if (mCBClasscard.isChecked() && !TextUtils.isEmpty(mVoucherId)) {
				params.addQueryStringParameter("voucher_id", mVoucherId);
			}
			// The response's deal_id is used to open the order detail.
			mController.createCoachDeal(params, DealApi.fromWhere, new BaseCallback(this) {
				@Override
				public void onSuccess(String response) throws Exception {
					EntityCoachOrder orderState = GsonQuick.fromJsontoBean(response, EntityCoachOrder.class);
					// Only flag 0 opens the order detail and closes this screen.
					if (m_iActivityFlag == 0) {
						/** 标志位为0时跳转到订单详情 */
						Bundle bd = new Bundle();
						bd.putString("deal_id", orderState.body.deal_id);
						OrderDetailActivity.startIntent(OrderCoachActivity.this, bd);
						MobclickAgent.onEvent(OrderCoachActivity.this,"21009009");
						OrderCoachActivity.this.finish();
					}
				}

				@Override
				public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
					// Code 110000 clears the login state, and the server's message is shown for
					// every non-success code.
					if(entity.head.retCode == 110000){//要求登录
						Constant.ISLOGIN = false;
						AppContext.getInstance().userInfo = null;
					}
					OrderCoachActivity.this.dismissProgDialog();
					showToast(entity.head.retMsg);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) throws Exception {
					// Hides the progress dialog, then leaves the rest of the failure handling to
					// the base callback.
					OrderCoachActivity.this.dismissProgDialog();
					super.onFailure(error, msg);
				}
			});
		}
	}

	/**
	 * Unchecking restores the count label and makes the box untappable again; either change
	 * recomputes the payable price.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_classcard:
			if(!isChecked){
				mTVClasscard.setText(String.format(CLASSCARD_NUM_INFO, mOwnClasscardNum));
				mCBClasscard.setClickable(false);
			}
			updateRealPrice();
			break;
			
		case R.id.cb_coupon:
			if(!isChecked){
				tvCouponInfo.setText(String.format(COUPON_NUM_INFO, couponSum));
				mCBCoupon.setClickable(false);
			}
			updateRealPrice();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Order of priority: a checked class card makes the price zero, a checked coupon recomputes
	 * from the stored coupon fields, and otherwise the price is the total.
	 */
	private void updateRealPrice(){
		if(mCBClasscard.isChecked()){
			mRealPrice = 0;
			mTVRealPrice.setText(mRealPrice+"元");
		} else if(mCBCoupon.isChecked()){
			updateCouponInfo(cardValue, cardType);
		} else {
			mTVRealPrice.setText(m_iTotalPrice+"元");
			mRealPrice = m_iTotalPrice;
		}
	}
	
	/**
	 * Single-button dialog telling the user that only one of a coupon or a class card can be used;
	 * its button closes all dialogs.
	 */
	private void showCardErrorTip(){
		DialogUtil.newInstance(this, DialogUtil.DIALOG_STYLE_SINGLE_POS, true, null, "您只能选择优惠券或课时卡当中的一种",
				null, UIUtils.getString(R.string.known), new OnDialogClickListener() {
					@Override
					public void onDialogClick(View v, Dialog dialog) {
						DialogUtil.cancelAllDialog();
					}
				}, null);
		DialogUtil.showNorDialog();
	}
}
