/*
 * Shows the order screen for buying one coach's class card: the user can apply account balance,
 * change the training place and then pay. Card, coach and location data arrive as intent extras
 * and initView puts them on screen. initData then fetches the balance asynchronously. The shared
 * fields balance, noneedPay, uw_amount and payPrice are updated by the balance callback and by the
 * checkbox listener, and the pay button reads them. If the balance covers the whole price and is
 * applied, the deal is created directly; otherwise the parameters go to a CreateDealDialog. The
 * place picked in SelectPositionActivity comes back through onActivityResult.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation;
import com.selvirix.vallavan.entity.train2.EntityBalance;
import com.selvirix.vallavan.entity.train2.EntityCoachDetail2;
import com.selvirix.vallavan.entity.training.EntityCreateDealBody;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.BaseMessageActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.findcoach.SelectPositionActivity;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.LPUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

/**
 * 体验课订单详情界面
 */
public class ExperienceCourseDetailActivity extends BaseMessageActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * These views are filled by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.tv_item_coach_type) private ImageView typePic;
	@ViewInject(R.id.iv_item_coach_headpic) private ImageView headPic;
	@ViewInject(R.id.tv_item_coach_name) private TextView tvName;
	@ViewInject(R.id.tv_item_coach_level) private TextView tvLevel;
	@ViewInject(R.id.tv_sport_name) private TextView tvSportName;
	@ViewInject(R.id.tv_item_train_age) private TextView tvTrainAge;
	@ViewInject(R.id.rl_item_coach_coachinfo) private RelativeLayout rlCoachInfo;

	private BitmapUtils bitmapUtils;

	private Button btnTopayTop;
	private TextView tvDealDate;
	private TextView tvTrainNum;
	private TextView tvTotalPrice;
	private TextView tvTotalPrice2;
	private TextView tvTotalPrice3;
	private CheckBox cbBalance;
	/**
	 * Balance applied to this order, sent as the uw_amount query parameter; it stays 0 while the
	 * balance checkbox is unchecked.
	 */
	private double uw_amount;
	/**
	 * Amount still to pay after the balance, passed to CreateDealDialog; initView sets it to the
	 * full sub_price.
	 */
	private double payPrice;
	/**
	 * Set true once the fetched balance is at least sub_price; nothing resets it.
	 */
	private boolean noneedPay;
	/**
	 * Account balance from getBalance, in the same unit as sub_price; it is 0 until the callback
	 * runs.
	 */
	private int balance;
	private Context mContext;
	private TextView tvTrainPlace;
	private EntityCoachDetail2.EntityCardItem mCardInfo;
	private String coach_id;

	private EntityCoachLocation.EntityLocationObj mLocObj = null;	//教练的训练地点
	/**
	 * True when the "is_d2d" extra parses to 1; forwarded to the place selector.
	 */
	private boolean m_bIsD2d;
	/**
	 * Door-to-door places split from the "d2d_location" extra; stays null when that extra is
	 * empty.
	 */
	private String[] m_arrD2dLocation;
	private int m_iServiceOption = 0;//服务地点选项。0：固定地点（默认）；1：上门

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.experience_course_order_detail);
		mContext = ExperienceCourseDetailActivity.this;
		// Must run after setContentLayout so the annotated views exist, and before initView, which
		// uses rlCoachInfo.
		ViewUtils.inject(this);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "订单详情");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "客服");
		// initView runs first because the balance callback in initData reads mCardInfo and the
		// price views.
		initView();
		initData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void initView() {
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		btnTopayTop = (Button) getView(R.id.order_btn_topay_top);
		tvDealDate = (TextView) getView(R.id.order_tv_dealdate);
		tvTrainNum = (TextView) getView(R.id.order_tv_train_person_num);
		tvTotalPrice = (TextView) getView(R.id.order_tv_total_train_price);
		tvTotalPrice2 = (TextView) getView(R.id.order_tv_total_train_price2);
		tvTotalPrice3 = (TextView) getView(R.id.order_tv_total_train_price3);
		cbBalance = (CheckBox) getView(R.id.cb_balance);
		tvTrainPlace = (TextView) getView(R.id.order_tv_train_place);


		rlCoachInfo.setOnClickListener(this);
		btnTopayTop.setOnClickListener(this);
		cbBalance.setOnCheckedChangeListener(this);

		// Any failure here, such as a missing bundle or a non-numeric "is_d2d", skips the rest of
		// the block, including the price display and payPrice.
		try {
			Bundle bundle = getIntent().getExtras();
			mCardInfo = (EntityCoachDetail2.EntityCardItem) bundle.getSerializable("card_info");
			coach_id = bundle.getString("coach_id");

			String coach_pic = bundle.getString("coach_pic");
			String coach_name = bundle.getString("coach_name");
			String coach_info = bundle.getString("coach_info");

			mLocObj = (EntityCoachLocation.EntityLocationObj) bundle.getSerializable("location");
			// "1" gives true and any other integer gives false; a null or non-numeric value throws
			// and is caught below.
			m_bIsD2d = Integer.parseInt(bundle.getString("is_d2d")) == 1;
			String d2dLoc = bundle.getString("d2d_location");

			if (!TextUtils.isEmpty(d2dLoc)) {
				// The pipes are escaped because split takes a regex, so "A||B" becomes ["A", "B"].
				m_arrD2dLocation = d2dLoc.split("\\|\\|");
			}

			bitmapUtils.display(headPic, coach_pic);
			tvName.setText(coach_name);
			tvSportName.setText(coach_info);

			// The place container only becomes clickable when at least one fixed location exists,
			// so the click case below can rely on location_list.
			if (mLocObj != null && mLocObj.location_list != null && mLocObj.location_list.size() != 0) {
				tvTrainPlace.setText(mLocObj.location_list.get(0).name);
				getView(R.id.order_tv_train_place_container).setOnClickListener(this);
			}
			// Pre-fills the contact phone with the logged-in user's number when there is one.
			String telNumber = AppContext.getInstance().userInfo != null ? AppContext.getInstance().userInfo.tel : null;
			if (!TextUtils.isEmpty(telNumber)) {
				((EditText) getView(R.id.coach_tv_phone)).setText(telNumber);
			}
			//价格显示
			tvTotalPrice.setText(CU.buildYuanFromCentString2(mCardInfo.sub_price));
			tvTotalPrice3.setText(CU.buildYuanFromCentString3(mCardInfo.sub_price) + "元");
			payPrice = Double.parseDouble(mCardInfo.sub_price);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//联网获取当前父view里面的数据
	public void initData() {
		/**
		 * 获取账户余额
		 */
		Type _type = new TypeToken<BaseEntityBody<EntityBalance>>() {
		}.getType();
		// The result arrives later; if the user pays first, uw_amount is still 0 and payPrice is
		// the full price.
		mController.getBalance(new GenericCallbackForObj<EntityBalance>(this, _type) {

			@Override
			public void onSuccessForObj(EntityBalance body) throws Exception {
				balance = body.balance;
				// With no balance the checkbox cannot be clicked, so the amounts keep their
				// unchecked values.
				if (balance == 0) {
					tvTotalPrice2.setHint("您没有账户余额");
					cbBalance.setClickable(false);
				} else {
					cbBalance.setClickable(true);
					// Example: balance 3000 and sub_price "5000" show 3000 as available, and
					// noneedPay stays false.
					if (balance < Double.parseDouble(mCardInfo.sub_price)) {
						tvTotalPrice2.setText(String.format("可用%s", CU.buildYuanFromCentString2(balance + "")));
					} else {
						// The available amount shown is capped at the price; if the box was
						// already checked before the response, the listener is rerun so the
						// amounts show full coverage.
						noneedPay = true;
						tvTotalPrice2.setText(String.format("可用%s", CU.buildYuanFromCentString2(mCardInfo.sub_price)));
						if (cbBalance.isChecked()) {
							onCheckedChanged(cbBalance, true);
						}
					}
				}
			}
		});

	}

	/**
	 * 设定是否使用余额
	 *
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// Example with sub_price 5000: balance 3000 checked gives uw_amount 3000 and payPrice
			// 2000, while noneedPay gives uw_amount 5000 and payPrice 0.
			if (isChecked) {
				if (noneedPay) {
					tvTotalPrice3.setText("0元");
					uw_amount = Double.parseDouble(mCardInfo.sub_price);
					payPrice = 0;
				} else {
					uw_amount = balance;
					payPrice = Double.parseDouble(mCardInfo.sub_price) - balance;
					tvTotalPrice3.setText(CU.buildYuanFromCentString3(payPrice + "") + "元");
				}
			} else {
				// Unchecking restores the full price with no balance applied.
				uw_amount = 0;
				payPrice = Double.parseDouble(mCardInfo.sub_price);
				tvTotalPrice3.setText(CU.buildYuanFromCentString3(mCardInfo.sub_price) + "元");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Opens this screen with FLAG_ACTIVITY_CLEAR_TOP; bd may be null, but initView then throws
	 * inside its catch and shows no card data.
	 */
	public static void startIntent(Context ctx, Bundle bd) {
		Intent intent = new Intent();
		//设置Intent 的Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(ctx, ExperienceCourseDetailActivity.class);
		if (bd != null) {
			intent.putExtras(bd);
		}
		ctx.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int code) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				// coach_id must be numeric; a parse failure is caught below and reported to
				// analytics.
				case R.id.rl_item_coach_coachinfo:
					Bundle bundle = new Bundle();
					bundle.putInt("COACH_ID",Integer.parseInt(coach_id));
					bundle.putBoolean("COACH_DETAIL", true);
					CoachDetailActivity.startIntent(this, bundle);
					break;

				case R.id.order_btn_topay_top:
					// Users who are not logged in go to the login screen; if userInfo is null
					// while logged in, nothing happens.
					if (Constant.ISLOGIN) {
						if (AppContext.getInstance().userInfo != null) {
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("sub_id",mCardInfo.sub_id);
							params.addQueryStringParameter("location", tvTrainPlace.getText().toString());
							params.addQueryStringParameter("is_d2d", ""+m_iServiceOption);
							params.addQueryStringParameter("uw_amount", "" + uw_amount);
							// The deal is created directly only when the balance is applied and
							// covers the whole price; otherwise payment goes through the dialog.
							if (cbBalance.isChecked() && noneedPay){
								Type type = new TypeToken<BaseEntityBody<EntityCreateDealBody>>() {
								}.getType();
								mController.createClasscardDeal(params,new GenericCallbackForObj<EntityCreateDealBody>(this, type) {
									@Override
									public void onSuccessForObj(EntityCreateDealBody body) throws Exception {
										// The new deal id is kept in the static
										// CreateDealDialog.dealId before the result screen opens
										// with result code 0.
										CreateDealDialog.dealId = body.deal_id + "";
										Intent intent = new Intent(ExperienceCourseDetailActivity.this, AliPayAndH5EntryActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("ALIPAY_RESULT_CODE", 0);
										intent.putExtras(bundle);
										startActivity(intent);
									}

									@Override
									public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
										super.onSuccessWithoutSuccessCode(entity);
										// Return code 110000 clears the login state; any other
										// code shows the server message.
										if (entity.head.retCode == 110000) {
											Constant.ISLOGIN = false;
											AppContext.getInstance().userInfo = null;
										} else {
											showToast(entity.head.retMsg);
										}
									}

									@Override
									public void onFailure(HttpException exception, String errormsg) throws Exception {
										super.onFailure(exception, errormsg);
									}
								});
							}else{
								// The static DealApi.fromWhere is overridden while the dialog is
								// open and restored when it is dismissed.
								String prevFrom = DealApi.fromWhere;
								DealApi.fromWhere = "m_ad_coach_classCard";
								CreateDealDialog createDealDialog = new CreateDealDialog(mContext, CreateDealDialog.CLASSCARD_DEAL,payPrice+"",mCardInfo.sub_name, params);
								createDealDialog.show();
								createDealDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										DealApi.fromWhere = prevFrom;
									}
								});
							}
						}
					} else {
						toLogin();
					}

					break;
				case R.id.order_tv_train_place_container:

					Bundle bd = new Bundle();
					// Copies the fixed location names into an array for the selector.
					int locSize = mLocObj.location_list.size();
					String[] temp = new String[locSize];
					for (int i=0;i<locSize;i++){
						temp[i] = mLocObj.location_list.get(i).name;
					}
					bd.putStringArray("COACH_FIXED", temp);
					// This may be null when no door-to-door places were passed in.
					bd.putStringArray("COACH_D2D_ARR", m_arrD2dLocation);
					bd.putString("COACH_D2D", tvTrainPlace.getText().toString());
					bd.putBoolean("COACH_ISD2D", m_bIsD2d);

					Intent intent = new Intent(this, SelectPositionActivity.class);
					intent.putExtras(bd);
					// Request code 0 is the one onActivityResult matches.
					startActivityForResult(intent, 0);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 1 from the place selector is applied; the login result with request
		// code 1 is ignored here.
		if (requestCode == 0 && resultCode == 1) {

			Bundle bd = data.getExtras();
			if (bd != null) {
				// Defaults to 0 when missing, which selects the fixed location.
				m_iServiceOption = bd.getInt("SERVICE_OPTION");

				if (m_iServiceOption == 0) {
					tvTrainPlace.setText(bd.getString("FIXED_LOCATION"));
				} else {
					tvTrainPlace.setText(bd.getString("CUSTOMER_D2D_LOCATION"));
				}
			}
		}
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		// Logs the analytics event and then dials the customer service number from resources.
		MobclickAgent.onEvent(this, "21010001");
		LPUtils.callPhone(this, getResources().getString(R.string.custom_service_number));
	}

	private void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 1 keeps the login result apart from the place selector's code 0.
		startActivityForResult(intent, 1);
	}

}
