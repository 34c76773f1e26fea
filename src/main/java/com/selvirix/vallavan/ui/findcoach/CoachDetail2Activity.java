/*
 * Shows one coach's detail screen on top of CoachDetailActivity, with tabs for data, trend, coach
 * cards and courses, two web views and a list of buyable cards. getData makes a single controller
 * request and passes the same response string to three parsers in turn. Each parser runs in its
 * own try block, so one failure does not stop the others. The third parser reads the body three
 * times into detail, SKU-list and card-list beans, then loads pages and fills both lists. Tab
 * changes and the order button then drive which panel shows, and the card adapter opens either a
 * purchase dialog or the experience-course screen.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.RadiusCornorBitmapLoadCallBack;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.train2.EntityCoachCardList;
import com.selvirix.vallavan.entity.train2.EntityCoachDetail2;
import com.selvirix.vallavan.entity.train2.EntitySKUList2;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.coach.SelectCoachTimeDialog;
import com.selvirix.vallavan.ui.h5.BzlWebChromeClient;
import com.selvirix.vallavan.ui.h5.SchemaHandler;
import com.selvirix.vallavan.ui.mineledong.appointment.ExperienceCourseDetailActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.BitmapIncise;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CoachDetail2Activity extends CoachDetailActivity {
	private WebView web;
	protected LinearLayout mCoachDetails;
	protected LinearLayout mCourseDetails;
	protected WebView mTrendDetails;
	private ListView mCard;
	private CoachCardAdapter mCardAdapter;
	/**
	 * Shared by reference with mCardAdapter, which reads this same list, so items must be appended
	 * to it and never replaced by a new list.
	 */
	protected List<Object> mCardData=new ArrayList<Object>();
	/**
	 * Kept from the info response for later clicks: onClick reads sub_id and coach_id from it.
	 */
	private EntityCoachDetail2 mDetail;
	private SchemaHandler mSchemaHandler;
	private BzlWebChromeClient mClient;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_coach_detail2;
	}
	
	@Override
	protected void initViews() {
		// The base setup runs first, because the panels toggled below (mOrderDetails,
		// mDataDetails) are inherited fields.
		super.initViews();
		mCoachDetails = (LinearLayout)getView(R.id.coach_details);
		mCourseDetails = (LinearLayout)getView(R.id.course_details);
		mTrendDetails=(WebView)getView(R.id.coach_trend);
		// Initial state shows only the data panel; the trend radio button is revealed later, and
		// only when a trend_url arrives.
		mTrendDetails.setVisibility(View.GONE);
		mOrderDetails.setVisibility(View.GONE);
		mDataDetails.setVisibility(View.VISIBLE);
		mCoachDetails.setVisibility(View.GONE);
		mCourseDetails.setVisibility(View.GONE);
		

		mCard = (ListView)getView(R.id.lv_card);
		mCardAdapter=new CoachCardAdapter(this, R.layout.item_custom_coach_card, mCardData);
		mCard.setAdapter(mCardAdapter);
		web = (WebView) findViewById(R.id.detail_h5);
	}
	
	public static void startIntent(Context ctx, Bundle bundle) {
		Intent intent = new Intent();
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// cleared rather than a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(ctx, CoachDetail2Activity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	@Override
	protected void getData() {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		// Ids and coordinates are sent as strings by concatenating them with an empty string.
		mController.getFfitCoachInfo("" + m_iCoachId, "" + mappcontext.Latitude, "" + mappcontext.Longitude, new BaseCallback(this){
			@Override
			public void onSuccess(String response) throws Exception {
				// The dialog is dismissed before parsing, so it closes even if every parser
				// throws.
				CoachDetail2Activity.this.dismissProgDialog();
				try {
					onSuccessForInitDefaultInfo(response);
				}catch (Exception e){
					e.printStackTrace();
				}
				try {
					onSuccessForInitOtherInfo(response);
				}catch (Exception e){
					e.printStackTrace();
				}

				try {
					onSuccessForInitThirdInfo(response);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) throws Exception {
				// The failure and non-success paths keep the base handling and only add the dialog
				// dismissal.
				super.onFailure(error, msg);
				CoachDetail2Activity.this.dismissProgDialog();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entityBase) throws Exception {
				super.onSuccessWithoutSuccessCode(entityBase);
				CoachDetail2Activity.this.dismissProgDialog();
			}
		});
	}

	/**
	 * When detail_url is non-empty its page loads into web; otherwise web is hidden. When
	 * trend_url is non-empty its page loads into mTrendDetails and the trend tab becomes visible;
	 * otherwise that tab stays hidden from initViews.
	 */
	protected void onSuccessForInitThirdInfo(String body) throws Exception {
		mDetail=GsonQuick.fromJsontoBean(body, EntityCoachDetail2.class);
		if(mDetail!=null&&mDetail.body!=null&&!TextUtils.isEmpty(mDetail.body.detail_url)){
			CU.initWebView(web, this);
			web.setWebChromeClient(mClient);
			mSchemaHandler=new SchemaHandler(this);
			web.setWebViewClient(mSchemaHandler);
			web.setScrollbarFadingEnabled(true);
			web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			web.loadUrl(mDetail.body.detail_url);
		}else{
			web.setVisibility(View.GONE);
		}

		if(mDetail!=null&&mDetail.body!=null&&!TextUtils.isEmpty(mDetail.body.trend_url)){
			CU.initWebView(mTrendDetails, this);
			mClient=new BzlWebChromeClient(this);
			mTrendDetails.setWebChromeClient(mClient);
			mSchemaHandler=new SchemaHandler(this);
			  mTrendDetails.setWebViewClient(mSchemaHandler);
			  mTrendDetails.setScrollbarFadingEnabled(true);
			  mTrendDetails.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			  mTrendDetails.loadUrl(mDetail.body.trend_url);
			  getView(R.id.radio_trend).setVisibility(View.VISIBLE);
		}
		//update 评价数量
		((TextView)getView(R.id.tv_evaluate_more)).setText(String.format("查看全部%d条评价", mDetail.body.eval_num));
		// The review label is a click target; onClick opens EvaluateActivity for this coach.
		getView(R.id.tv_evaluate_more).setOnClickListener(this);

		EntitySKUList2 mSKUList=GsonQuick.fromJsontoBean(body, EntitySKUList2.class);
		
		if(mSKUList!=null&&mSKUList.body!=null&&mSKUList.body.sku_list!=null){
			// SKU entries are appended to the inherited mData, not swapped in, so the adapter sees
			// them once notified.
			mData.addAll(mSKUList.body.sku_list);
			// The no-course placeholder shows when the list is empty, for example an sku_list with
			// zero entries.
			findViewById(R.id.ll_nocourse).setVisibility((mData==null||mData.size()==0)?View.VISIBLE:View.GONE);
			adapter.notifyDataSetChanged();
		}
		
		EntityCoachCardList mCardList=GsonQuick.fromJsontoBean(body, EntityCoachCardList.class);
		
		// The card separator is hidden when card_list is missing or empty, and kept only when at
		// least one card is listed.
		if(mCardList!=null&&mCardList.body!=null&&mCardList.body.card_list!=null){
			mCardData.addAll(mCardList.body.card_list);
			mCardAdapter.notifyDataSetChanged();
			if(mCardList.body.card_list.size()==0)
				findViewById(R.id.seperator_card).setVisibility(View.GONE);
		}else{
			findViewById(R.id.seperator_card).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every panel is hidden first, so only the checked tab's panel ends up visible.
		mOrderDetails.setVisibility(View.GONE);
		mDataDetails.setVisibility(View.GONE);
		mCoachDetails.setVisibility(View.GONE);
		mCourseDetails.setVisibility(View.GONE);
		mTrendDetails.setVisibility(View.GONE);
		switch (checkedId) {
			case R.id.radio_data:
				mDataDetails.setVisibility(View.VISIBLE);
				m_btnOrder.setVisibility(View.VISIBLE);
				m_btnOrder.setText(R.string.order);
				((View)mAskAbout.getParent()).setVisibility(View.VISIBLE);
				break;
			case R.id.radio_trend:
				mTrendDetails.setVisibility(View.VISIBLE);
				m_btnOrder.setVisibility(View.VISIBLE);
				m_btnOrder.setText(R.string.order);
				((View)mAskAbout.getParent()).setVisibility(View.VISIBLE);
				break;
			// The coach-card tab relabels the order button to booking by card; onClick uses that
			// tab state to open the time picker.
			case R.id.radio_coach:
				mCoachDetails.setVisibility(View.VISIBLE);
				m_btnOrder.setVisibility(View.VISIBLE);
				m_btnOrder.setText(R.string.order_use_card);
				((View)mAskAbout.getParent()).setVisibility(View.VISIBLE);
				break;
			// The course tab hides the ask-about row and leaves the order button as the last tab
			// set it.
			case R.id.radio_course:
				mCourseDetails.setVisibility(View.VISIBLE);
				((View)mAskAbout.getParent()).setVisibility(View.GONE);
				break;

			default:
				break;
		}
		mOrderData.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coachDetail_btn_order:
				// On the data tab the order button only moves the user to the coach-card tab;
				// performClick fires onCheckedChanged. On any other tab it opens the time picker
				// for the detail's sub_id, or shows a toast when no sub_id is present.
				if(mOrderData.getCheckedRadioButtonId()==R.id.radio_data){
					RadioButton mRadioCoach=(RadioButton)findViewById(R.id.radio_coach);
					mRadioCoach.performClick();
					// This break leaves the switch, so the base onClick still runs after the tab
					// change.
					break;
				}else{
					if(mDetail!=null&&mDetail.body!=null&&!TextUtils.isEmpty(mDetail.body.sub_id)){
						SelectCoachTimeDialog mSelTime=new SelectCoachTimeDialog(this, m_EntityCoachBody, mDetail.body.sub_id, mLocObj);
						mSelTime.show();
					}else{
						showToast(R.string.no_classcard);
					}
				}

				// Returning skips the base onClick once the picker or toast has been handled.
				return;
			case R.id.tv_evaluate_more:
				Bundle param = new Bundle();
				// coach_id arrives as a string and is parsed to int; a non-numeric value throws
				// NumberFormatException.
				param.putInt("COACH_ID", Integer.parseInt(mDetail.body.coach_id));
				EvaluateActivity.startIntent(this,param);
				break;
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// handler and client only exist once a page has been loaded
		if(mSchemaHandler!=null)
			mSchemaHandler.handleActivityResult(web, requestCode, resultCode, intent);
		if(mClient!=null)
			mClient.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {
		// Each web view has its children removed, is destroyed and its reference is dropped. Any
		// exception is swallowed so that super.onDestroy still runs.
		try {
			mTrendDetails.removeAllViews();
			mTrendDetails.destroy();
			mTrendDetails=null;
			web.removeAllViews();
			web.destroy();
			web=null;
		}catch (Exception e){
		}
		super.onDestroy();
	}

	@Override
	public WebView getWeb() {
		return web;
	}



	/**
	 * Binds EntityCardItem rows; only sku_type 4 and 8 get an image fallback and a buy button
	 * action.
	 */
	public class CoachCardAdapter extends BaseAdapter{
		private int resource=R.layout.item_custom_coach_card;
		private List<Object> mObjects=new ArrayList<Object>();
		private Context mContext;
		private com.lidroid.xutils.BitmapUtils mBitmapUtils;
		private RadiusCornorBitmapLoadCallBack radiusCallback;
		/**
		 * The list is kept by reference, so the activity's appends show up after
		 * notifyDataSetChanged. Bitmaps load with class_card as the default image and rounded
		 * corners of 4dp.
		 */
		public CoachCardAdapter(final Context context, final int resource,
								final List<Object> objects){
			mContext=context;
			this.resource=resource;
			mObjects=objects;
			mBitmapUtils=BitmapHelp.getNewBitmapUtils(mContext, R.drawable.class_card);
			radiusCallback=new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given, and every child view is rebound on each
			// call.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(resource, null);
			}
			final EntityCoachDetail2.EntityCardItem obj=(EntityCoachDetail2.EntityCardItem)mObjects.get(position);
			TextView mTitle=(TextView)convertView.findViewById(R.id.title);
			mTitle.setText(obj.sub_name);

			final TextView mPrice=(TextView)convertView.findViewById(R.id.price);
			mPrice.setText(CU.buildYuanFromCentString(obj.sub_price));

			TextView mDesc=(TextView)convertView.findViewById(R.id.desc);
			mDesc.setText(obj.desc);

			TextView mSubtitle=(TextView)convertView.findViewById(R.id.sub_title);
			mSubtitle.setText(obj.sub_title);

			ImageView img=(ImageView)convertView.findViewById(R.id.img);
			// A remote picture wins when spu_head_pic is set. Otherwise a bundled image matching
			// sku_type 4 or 8 is rounded with the same corner radius as the remote loads.
			if(!TextUtils.isEmpty(obj.spu_head_pic)){
				mBitmapUtils.display(img, obj.spu_head_pic,radiusCallback);
			}else if(4==obj.sku_type){
				Bitmap mRes=BitmapFactory.decodeResource(getResources(), R.drawable.class_card);
				mRes= BitmapIncise.getRoundedCornerBitmap(mRes,radiusCallback.getRoundPx());
				img.setImageBitmap(mRes);
			}else if(8==obj.sku_type){
				Bitmap mRes=BitmapFactory.decodeResource(getResources(), R.drawable.experience_card);
				mRes= BitmapIncise.getRoundedCornerBitmap(mRes,radiusCallback.getRoundPx());
				img.setImageBitmap(mRes);
			}

			TextView mBtnBuy=(TextView)convertView.findViewById(R.id.btn_buy);
			if(4==obj.sku_type){
				mBtnBuy.setText("购买");
				// The item is stored as the tag, so the listener reads the bound item from the
				// clicked view rather than from position.
				mBtnBuy.setTag(obj);
				mBtnBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EntityCoachDetail2.EntityCardItem obj=(EntityCoachDetail2.EntityCardItem)v.getTag();
						MobclickAgent.onEvent(mContext, "21008013");
						// DealApi.fromWhere is global; it is set to this card's source for the
						// purchase and restored to the saved value when the dialog is dismissed.
						final String prevFrom=DealApi.fromWhere;
						DealApi.fromWhere="m_ad_coach_classCard";
						RequestParams mReqParams=new RequestParams();
						mReqParams.addQueryStringParameter("sub_id", obj.sub_id);
						CreateDealDialog.setSub_id(obj.sub_id);
						// The card's person count, hours and fee are copied into fields of the
						// enclosing activity before the dialog opens.
						mCardPersonNum=obj.sub_class_min_count;
						mCardHour=obj.class_hour;
						mCardFee=obj.sub_price;
						// The title pads the minimum count to five characters on the left. For
						// example, a count of "2" and the name "Yoga" give "1对2    Yoga".
						createDealDialog=new CreateDealDialog(mContext, CreateDealDialog.CLASSCARD_DEAL_NOT_EXPERIENCE, obj.sub_price, String.format("1对%-5s%s", obj.sub_class_min_count,obj.sub_name),mReqParams);
						createDealDialog.show();
						createDealDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								DealApi.fromWhere=prevFrom;
							}
						});
					}
				});
			}else if(8==obj.sku_type){
				mBtnBuy.setText("立即体验");
				mBtnBuy.setTag(obj);
				mBtnBuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A user who is not logged in is sent to login only, and the experience
						// screen is not opened.
						if(!Constant.ISLOGIN){
							LoginActivity.startIntent(mContext, null);
						}else{
							EntityCoachDetail2.EntityCardItem obj=(EntityCoachDetail2.EntityCardItem)v.getTag();
							// Coach fields come from m_EntityCoachBody. If this throws, for
							// example on a non-numeric train_flag, the error is logged and the
							// bundle uses whatever the fields already held.
							try {
								EntityCoach mBody=m_EntityCoachBody.body;
								coachId=mBody.coach_id;
								coachHeadPic=mBody.head_pic_url_full_path;
								coachName=mBody.name;
								coachInfo=LPUtils.getSportNameFromID(Integer.parseInt(mBody.train_flag))+" 执教"+mBody.train_age+"年";
							}
							catch (Exception e){
								e.printStackTrace();
							}
							Bundle mBundle=new Bundle();
							mBundle.putSerializable("card_info", obj);
							mBundle.putString("coach_pic", coachHeadPic);
							mBundle.putString("coach_name", coachName);
							mBundle.putString("coach_info", coachInfo);
							mBundle.putString("coach_id", coachId);
							mBundle.putSerializable("location", mLocObj);
							// is_d2d is passed as a string through concatenation, and the other
							// coach values are read again directly from the body.
							mBundle.putString("is_d2d", m_EntityCoachBody.body.is_d2d+"");
							mBundle.putString("d2d_location", m_EntityCoachBody.body.d2d_location);
							mBundle.putString("train_flag", m_EntityCoachBody.body.train_flag);

							ExperienceCourseDetailActivity.startIntent(mContext,mBundle);
						}

					}

				});
			}

			return convertView;
		}

		/**
		 * Filled on each experience click and kept on the adapter between clicks.
		 */
		private String coachHeadPic;
		private String coachId;
		private String coachName;
		private String coachInfo;
	}
}
