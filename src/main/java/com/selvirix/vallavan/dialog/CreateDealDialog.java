/*
 * Shows a bottom payment dialog with price, coupon, phone or card-name rows and an account-balance
 * toggle, then creates or reuses a deal and passes its id to PayMethodUtil. The dealType constant
 * picks which rows initDefaultData and initData show and which request createDeal sends. dealType,
 * dealId, train_id and sub_id are static, so every instance and outside callers share them.
 * Pressing pay runs onClick's input check, then commitOrder builds the shared callback, then
 * createDeal sends the request, and the callback's success hands the returned deal id to
 * checkPayMethod together with the isAliPay state.
 */
package com.selvirix.vallavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.train2.EntityBalance;
import com.selvirix.vallavan.entity.training.EntityCreateDealBody;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.course.CourseDetailActivity;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.deal.PayMethodUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class CreateDealDialog extends Dialog implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Values for dealType. Each one selects a branch in initDefaultData, initData and createDeal,
	 * and a type with no case in one of those switches leaves that step untouched.
	 */
	public static final int CUSTOM_COURSE = 5;// 自定义课程
	public static final int H5_CALL_DEAL = 3;// H5调用支付
	public static final int CLASSCARD_DEAL = 2;
	public static final int COACH_DEAL = 1;
	public static final int TRAIN_DEAL = 0;// 约课
	public static final int SKU_COURSE = 4;
	public static final int CLASSCARD_DEAL_NOT_EXPERIENCE = 6;// 非体验单
	/**
	 * Values for fromWhichTrain, which is a separate field, so sharing 0 to 2 with the deal types
	 * does not clash.
	 */
	public static final int TRAIN_FROM_COURSE_DETAIL = 0; // 课程详情
	public static final int TRAIN_FROM_APPOINT_LIST = 1; // 预约列表
	public static final int TRAIN_FROM_APPOINT_DETAIL = 2; // 预约详情
	/**
	 * Static, so the most recent constructor call or setDealType decides the type for every dialog
	 * instance at once.
	 */
	private static int dealType;
	/**
	 * Filled by constructors or by a create-deal reply, and read by createDeal when it calls
	 * checkPayMethod. Being static, it keeps its value after the dialog is gone.
	 */
	public static String dealId;
	public static String train_id;
	public static String sub_id;
	public static String course_name;
	private Button btnPay;
	private Context context;
	private CheckBox isWXPay;
	private CheckBox isAliPay;
	private RequestParams params;
	/**
	 * Numeric string that the balance logic parses with Double.parseDouble, e.g. "5000".
	 */
	private String price;
	private String coupon_id;
	private String mCardName;
	private EditText etPhoneNumber;
	private TextView tvTotalPrice, tvBalance, tvPrice, tvCoupon, tvTime, mTVText1, mTVText2;
	private RelativeLayout mRLPrice, mRLTotalPrice, mRLUWPrice, mRLCoupon, mRLInfo;
	private CheckBox cbBalance;
	/**
	 * Set to true only when the fetched balance is at least price. No shown code sets it back to
	 * false.
	 */
	private boolean noneedPay;
	private double payPrice;
	/**
	 * Amount to draw from the balance, sent as the uw_amount query parameter for
	 * CLASSCARD_DEAL_NOT_EXPERIENCE.
	 */
	private double uw_amount;
	private PayMethodUtil payMethodUtil;
	private int balance;
	private Controller mController;
	private boolean ishFromDealList;
	private int fromWhichTrain;
	private GenericCallbackForObj<EntityCreateDealBody> callbackForObj;

	/**
	 * Must be set before pay is pressed on a CLASSCARD_DEAL_NOT_EXPERIENCE dialog, because
	 * createDeal reads sub_id at that moment.
	 */
	public static void setSub_id(String sub_id) {
		CreateDealDialog.sub_id = sub_id;
	}

	/**
	 * Base constructor. setContentView must run before initView looks up views, and dealType must
	 * be stored first because initDefaultData switches on it. This constructor never calls
	 * initData itself.
	 */
	public CreateDealDialog(Context context, final int dealType) {
		super(context, R.style.custom_dialog);
		this.context = context;
		CreateDealDialog.dealType = dealType;
		mController = Controller.getInstant();
		setContentView(R.layout.layout_create_traindeal);
		initView();
		settingDialog();
		initDefaultData();
		payMethodUtil = new PayMethodUtil();
	}

	private void initView() {
		mRLInfo = (RelativeLayout) findViewById(R.id.rl_phone);
		mRLPrice = (RelativeLayout) findViewById(R.id.rl_price);
		mRLCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		mRLTotalPrice = (RelativeLayout) findViewById(R.id.rl_price_total);
		mRLUWPrice = (RelativeLayout) findViewById(R.id.rl_price_uw);
		mTVText1 = (TextView) findViewById(R.id.tv_text1);
		mTVText2 = (TextView) findViewById(R.id.tv_text2);
		etPhoneNumber = ((EditText) findViewById(R.id.coach_tv_phone));
		tvTotalPrice = (TextView) findViewById(R.id.create_deal_tv_price_total);
		tvBalance = (TextView) findViewById(R.id.create_deal_tv_price_uw);
		tvPrice = (TextView) findViewById(R.id.create_deal_tv_price);
		tvCoupon = (TextView) findViewById(R.id.create_deal_tv_coupon);
		isWXPay = ((CheckBox) findViewById(R.id.isWXPay));
		isAliPay = ((CheckBox) findViewById(R.id.isAliPay));
		btnPay = (Button) findViewById(R.id.btn_pay);
		tvTime = (TextView) findViewById(R.id.tv_time);
		cbBalance = (CheckBox) findViewById(R.id.cb_balance);
		isWXPay.setOnCheckedChangeListener(this);
		isAliPay.setOnCheckedChangeListener(this);
		btnPay.setOnClickListener(this);
		tvCoupon.setOnClickListener(this);
		cbBalance.setOnCheckedChangeListener(this);
		((View) isWXPay.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isWXPay.performClick();
			}
		});
		((View) isAliPay.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAliPay.performClick();
			}
		});
	}

	/**
	 * Anchors the window to the bottom at full display width with wrapped height. The keyboard
	 * starts hidden and resizes the window when shown, and back or a touch outside cancels the
	 * dialog.
	 */
	private void settingDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		localLayoutParams.x = width; // 新位置X坐标
		localLayoutParams.y = -2; // 新位置Y坐标
		localLayoutParams.width = width; // 宽度
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		getWindow().setAttributes(localLayoutParams);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置弹窗初始数据
	 */
	private void initDefaultData() {
		// Sets only labels and visibility. Prices are filled later by initData, because the public
		// constructors assign price only after this(...) returns.
		switch (dealType) {
			case TRAIN_DEAL:
				mRLCoupon.setVisibility(View.VISIBLE);
				mTVText2.setText("实付金额");
				if (AppContext.getInstance().userInfo != null
						&& !TextUtils.isEmpty(AppContext.getInstance().userInfo.tel)) {
					etPhoneNumber.setText(AppContext.getInstance().userInfo.tel);
				}
				tvTime.setVisibility(View.GONE);
				break;

			case COACH_DEAL:
				mRLInfo.setVisibility(View.GONE);
				mRLPrice.setVisibility(View.GONE);
				String payDeadLine = "30";
				tvTime.setText(String.format("请在%s分钟内完成支付，否则将自动取消", payDeadLine));
				break;

			// No break, so this case falls into CLASSCARD_DEAL after showing the total and balance
			// rows, and both card types share that label and the hidden time row.
			case CLASSCARD_DEAL_NOT_EXPERIENCE:
				mRLTotalPrice.setVisibility(View.VISIBLE);
				mRLUWPrice.setVisibility(View.VISIBLE);
			case CLASSCARD_DEAL:
				mTVText1.setText(context.getString(R.string.classcard) + "   ");
				mTVText2.setText("待支付   ");
				tvTime.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Only this constructor sets train_id. It and the dealId constructor below set
	 * fromWhichTrain. The others leave fromWhichTrain at 0, which equals TRAIN_FROM_COURSE_DETAIL.
	 */
	public CreateDealDialog(Context context, int dealType, String price,
	                        String train_id, String dealId, int fromWhichTrain) {
		this(context, dealType);
		this.price = price;
		this.train_id = train_id;
		this.dealId = dealId;
		this.fromWhichTrain = fromWhichTrain;
		initData();
	}

	/**
	 * For deals that already exist and are paid by dealId. train_id keeps whatever static value it
	 * already holds.
	 */
	public CreateDealDialog(Context context, int dealType, String price,
	                        String dealId, int fromWhichTrain) {
		this(context, dealType);
		this.price = price;
		this.dealId = dealId;
		this.fromWhichTrain = fromWhichTrain;
		initData();
	}

	public CreateDealDialog(Context context, int dealType, String dealId) {
		this(context, dealType);
		this.dealId = dealId;
		initData();
	}

	/**
	 * Used for CLASSCARD_DEAL. params go to createClasscardDeal unchanged, and cardName fills the
	 * disabled phone field.
	 */
	public CreateDealDialog(Context context, int dealType, String price,
	                        String cardName, RequestParams params) {
		this(context, dealType);
		this.price = price;
		mCardName = cardName;
		this.params = params;
		initData();
	}

	public static int getDealType() {
		return dealType;
	}

	/**
	 * Changes the type for all instances, but views that are already set up are not redone.
	 */
	public static void setDealType(int type) {
		dealType = type;
	}

	/**
	 * Runs after a public constructor has stored its arguments. It fills the price text and, for
	 * one card type, starts the balance fetch.
	 */
	private void initData() {
		switch (dealType) {
			case SKU_COURSE:
				break;

			case TRAIN_DEAL:
				if (!TextUtils.isEmpty(price)) {
					tvPrice.setText(CommonUtil.buildYuanFromCentString(price));
				}
				// Opened from the appointment list, the coupon row stays visible but cannot be
				// tapped. Opened from the appointment detail, the row is hidden.
				if (fromWhichTrain != TRAIN_FROM_COURSE_DETAIL) {
					if (fromWhichTrain == TRAIN_FROM_APPOINT_LIST) {
						tvCoupon.setClickable(false);
					}
					if (fromWhichTrain == TRAIN_FROM_APPOINT_DETAIL) {
						mRLCoupon.setVisibility(View.GONE);
					}
				}
				break;

			// No break: after starting the balance fetch, this case falls into CLASSCARD_DEAL to
			// show the price and the card name.
			case CLASSCARD_DEAL_NOT_EXPERIENCE:
				tvTotalPrice.setText(CommonUtil.buildYuanFromCentString(price));
				Type _type = new TypeToken<BaseEntityBody<EntityBalance>>() {
				}.getType();
				// Asynchronous request. noneedPay and balance are only valid once it returns, so a
				// balance toggle made earlier uses balance 0, unless the reply covers the price.
				mController.getBalance(new GenericCallbackForObj<EntityBalance>(context,
						_type) {
					@Override
					public void onSuccessForObj(EntityBalance body) throws Exception {
						// Example with price "5000": a balance of 2000 shows 2000 as available. A
						// balance of 6000 sets noneedPay and shows the price instead, since no
						// more than the price can be used.
						balance = body.balance;
						if (balance == 0) {
							tvBalance.setHint("您没有账户余额");
							cbBalance.setClickable(false);
						} else {
							cbBalance.setClickable(true);
							if (balance < Double.parseDouble(price)) {
								tvBalance.setText(String.format("可用%s",
										CU.buildYuanFromCentString(balance + "")));
							} else {
								noneedPay = true;
								tvBalance.setText(String.format("可用%s",
										CommonUtil.buildYuanFromCentString(price)));
								// Reapplies the toggle when the user checked it before the reply
								// arrived, so the full-balance figures replace the earlier partial
								// ones.
								if (cbBalance.isChecked()) {
									onCheckedChanged(cbBalance, true);
								}
							}
						}
					}
				});
			case CLASSCARD_DEAL:
				if (!TextUtils.isEmpty(price)) {
					tvPrice.setText(CommonUtil.buildYuanFromCentString(price));
				}
				etPhoneNumber.setEnabled(false);
				etPhoneNumber.setText(mCardName);
				break;

			case H5_CALL_DEAL:
				mRLInfo.setVisibility(View.GONE);
				mRLCoupon.setVisibility(View.GONE);
				mRLPrice.setVisibility(View.GONE);
				tvTime.setVisibility(View.GONE);
				break;
		}
	}

	public void setCourseDialogDealName(String coupon_name) {
		tvCoupon.setText(coupon_name);
	}

	public void setCouponId(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setCouponTip(String tip) {
		tvCoupon.setHint(tip);
	}

	public void setTVCouponClickable(boolean clickable) {
		tvCoupon.setClickable(clickable);
	}

	/**
	 * A null name leaves the text alone and sets only the hint. Any other value, even an empty
	 * one, replaces the text.
	 */
	public void checkAndSetCouponName(String coupon_name) {
		if (coupon_name == null) {
			setCouponTip("未使用优惠券");
		} else {
			setCourseDialogDealName(coupon_name);
		}
	}

	/**
	 * The value is divided by 100 for display, so 1250 shows ￥12.5. Zero or less shows ￥0.01
	 * rather than a zero price.
	 */
	public void setTvPrice(float realPrice) {
		if (realPrice <= 0.0F) {
			tvPrice.setText("￥0.01");
		} else {
			tvPrice.setText("￥" + realPrice / 100.0F);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// The two channel boxes act like radio buttons: checking one unchecks the other. Both may
		// still be left unchecked, and then only isAliPay.isChecked() decides the channel later.
		switch (compoundButton.getId()) {
			case R.id.isWXPay:
				if (isWXPay.isChecked())
					isAliPay.setChecked(false);
				break;

			case R.id.isAliPay:
				if (isAliPay.isChecked())
					isWXPay.setChecked(false);
				break;

			// Example with price "5000" and balance 2000: checking gives uw_amount 2000 and
			// payPrice 3000.0, and unchecking restores uw_amount 0 and payPrice 5000.0. Any
			// exception here is only printed.
			case R.id.cb_balance:
				try {
					if (b) {
						if (noneedPay) {
							uw_amount = Double.parseDouble(price);
							payPrice = 0;
							tvPrice.setText("\u00a50");
						} else {
							uw_amount = balance;
							payPrice = Double.parseDouble(price) - balance;
							tvPrice.setText(CU.buildYuanFromCentString(payPrice + ""));
						}
					} else {
						uw_amount = 0;
						payPrice = Double.parseDouble(price);
						tvPrice.setText(CU.buildYuanFromCentString(price));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_pay:
				// A phone number is required only for TRAIN_DEAL. The other types go straight to
				// commitOrder.
				if (dealType == TRAIN_DEAL) {
					String phone = etPhoneNumber.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						Toast.makeText(context.getApplicationContext(), "您的手机号不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				commitOrder();
				break;

			case R.id.create_deal_tv_coupon:
				Bundle couponBundle = new Bundle();
				couponBundle.putBoolean("isUsingCoupon", true);
				couponBundle.putInt("usage_type", 2);
				Intent couponIntent = new Intent(context, CardpackActivity.class);
				couponIntent.putExtras(couponBundle);
				// The coupon picker opens only when the context is CourseDetailActivity, and its
				// result returns there with request code 1. From any other context the tap does
				// nothing.
				if (context instanceof CourseDetailActivity) {
					((CourseDetailActivity) context).startActivityForResult(couponIntent, 1);
				}
				break;
		}
	}

	/**
	 * The shared callback must exist before createDeal runs, because the TRAIN_DEAL,
	 * CLASSCARD_DEAL and partial-balance branches pass it to the controller.
	 */
	private void commitOrder() {
		Type type = new TypeToken<BaseEntityBody<EntityCreateDealBody>>() {
		}.getType();
		callbackForObj = new GenericCallbackForObj<EntityCreateDealBody>(context, type) {

			@Override
			public void onSuccessForObj(EntityCreateDealBody body) throws Exception {
				// Stores the new id in static dealId before handing it to payment.
				dealId = body.deal_id + "";
				payMethodUtil.checkPayMethod(isAliPay.isChecked(), dealId, context);
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				super.onSuccessWithoutSuccessCode(entity);
				// Return code 110000 clears the login flag and the cached user. Any other code
				// shows the server's message.
				if (entity.head.retCode == 110000) {
					Constant.ISLOGIN = false;
					AppContext.getInstance().userInfo = null;
				} else {
					showToast(entity.head.retMsg);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) throws Exception {
				super.onFailure(arg0, arg1);
			}
		};
		createDeal();
	}

	/**
	 * Restores the undiscounted price text and clears the chosen coupon id and its label.
	 */
	private void resetCoupon() {
		tvPrice.setText(CommonUtil.buildYuanFromCentString(price));
		coupon_id = "";
		tvCoupon.setText("");
		tvCoupon.setHint("请选择优惠券");
	}

	/**
	 * Only a course-detail TRAIN_DEAL and the two card types send a create request. COACH_DEAL,
	 * H5_CALL_DEAL and other TRAIN_DEAL sources pay the known dealId directly, and SKU_COURSE and
	 * CUSTOM_COURSE do nothing.
	 */
	private void createDeal() {
		switch (dealType) {
			case TRAIN_DEAL:
				MobclickAgent.onEvent(getContext(), "21006002");
				// Other sources pay an existing dealId, so no new deal or coupon is sent.
				if (fromWhichTrain == TRAIN_FROM_COURSE_DETAIL) {
					RequestParams newParams = new RequestParams();
					newParams.addQueryStringParameter("train_id", train_id);
					newParams.addQueryStringParameter("coupon_id", coupon_id);
					mController.createTrainDeal(newParams, DealApi.fromWhere, callbackForObj);
				} else {
					payMethodUtil.checkPayMethod(isAliPay.isChecked(), dealId, context);
				}
				break;

			case COACH_DEAL:
				payMethodUtil.checkPayMethod(isAliPay.isChecked(), dealId, context);
				break;

			case SKU_COURSE:
				break;

			case CUSTOM_COURSE:
				break;

			case CLASSCARD_DEAL:
				MobclickAgent.onEvent(getContext(), "21019001");
				// Sends the params given to the card-name constructor as they are.
				mController.createClasscardDeal(params, callbackForObj);
				break;

			case CLASSCARD_DEAL_NOT_EXPERIENCE:
				RequestParams newParams = new RequestParams();
				newParams.addQueryStringParameter("sub_id", sub_id + "");
				newParams.addQueryStringParameter("uw_amount", uw_amount + "");
				// When the balance covers the whole price, no payment channel is needed: the deal
				// is created and the result screen opens directly with ALIPAY_RESULT_CODE 0.
				if (cbBalance.isChecked() && noneedPay) {
					Type type = new TypeToken<BaseEntityBody<EntityCreateDealBody>>() {
					}.getType();
					mController.createClasscardDeal(newParams, new GenericCallbackForObj<EntityCreateDealBody>(context, type) {
						@Override
						public void onSuccessForObj(EntityCreateDealBody body)
								throws Exception {
							dealId = body.deal_id + "";
							Intent intent = new Intent(context, AliPayAndH5EntryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("ALIPAY_RESULT_CODE", 0);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}

						@Override
						public void onSuccessWithoutSuccessCode(EntityBase entity)
								throws Exception {
							super.onSuccessWithoutSuccessCode(entity);
							if (entity.head.retCode == 110000) {
								Constant.ISLOGIN = false;
								AppContext.getInstance().userInfo = null;
							} else {
								showToast(entity.head.retMsg);
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) throws Exception {
							super.onFailure(arg0,arg1);
						}

					});
				} else {
					// Otherwise the same params, with any partial balance deduction, go through the
					// shared callback, which continues to the chosen payment channel.
					mController.createClasscardDeal(newParams, callbackForObj);
				}
				break;

			case H5_CALL_DEAL:
				payMethodUtil.checkPayMethod(isAliPay.isChecked(), dealId, context);
				break;
		}
	}

}
