/*
 * Shows the signed-in user's avatar and name above a set of rows that each open another screen,
 * plus a message icon that can carry a new-message dot. onCreateView inflates the layout and calls
 * initViews, which binds the views and makes this fragment the single click listener for all of
 * them. onResume then fills the header through initData, so the header is rebuilt each time the
 * fragment comes back to the foreground, for example after login. Most rows check Constant.ISLOGIN
 * first and open login instead when it is false. The dot lives in mBVNewMsg and is created either
 * by showMsgBadge, called from outside, or by initMsgBadge when the page becomes visible.
 */
package com.selvirix.vallavan.frgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.api.message.MessageApi;
import com.selvirix.vallavan.frgt.base.BaseFragment;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.common.FavCouchActivity;
import com.selvirix.vallavan.ui.course.SPUDetailActivity;
import com.selvirix.vallavan.ui.fondness.FondnessSportsActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.EditInfoActivity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.selvirix.vallavan.ui.mineledong.SettingActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.util.BadgeUtils;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.LPUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

public class MyVallavanFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Set in onCreateView and never cleared; setUserVisibleHint checks it because the hint can
	 * arrive before the views exist, when mIVMsgInfo is still null.
	 */
	public boolean isCreated = false;
	
	// view
	private RelativeLayout rlLoginInfo, rlAppint, rlSetting, rlCoupon, rlFav, rlSetting2,
	        rlShare, rlContact, rlFondness, rlH5;
	private ImageView mldIvHeadPic,mIVMsgInfo;
	private TextView mldTvName, mldTvVipNum;
	/**
	 * Stays null until the first dot is created; both badge methods build a new dot only when this
	 * is null or not currently shown, so dots do not stack.
	 */
	private BadgeView mBVNewMsg;	// 消息新通知
	
	/**
	 * Obtained in initViews, which runs in onCreateView before onResume calls initData, so it is
	 * ready when the avatar is loaded.
	 */
	private BitmapUtils bitmapUtils;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_myledong, container, false);
		
		isCreated = true;
		
		initViews();
		
		return rootView;
	}

	/**
	 * The avatar and name need both the login flag and a non-null userInfo; if either is missing
	 * the header falls back to the default head picture and the "未登录" label.
	 */
	private void initData() {
		if (Constant.ISLOGIN && AppContext.getInstance().userInfo != null) {
			bitmapUtils.display(mldIvHeadPic, AppContext.getInstance().userInfo.head_pic_url_full_path);
			mldTvName.setText(AppContext.getInstance().userInfo.name);
		} else {
			mldIvHeadPic.setImageResource(R.drawable.pic_default_head);
			mldTvName.setText("未登录");
		}
	}

	private void initViews() {
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		
		rlLoginInfo = (RelativeLayout) rootView.findViewById(R.id.mld_layout_logininfo);
		rlAppint = (RelativeLayout) rootView.findViewById(R.id.mld_layout_appointment);
		rlFondness = (RelativeLayout) rootView.findViewById(R.id.mld_layout_fondness);
		rlSetting = (RelativeLayout) rootView.findViewById(R.id.mld_layout_setting);
		rlSetting2 = (RelativeLayout) rootView.findViewById(R.id.mld_layout_setting2);
		rlCoupon = (RelativeLayout) rootView.findViewById(R.id.mld_layout_cardpack);
		rlFav = (RelativeLayout) rootView.findViewById(R.id.mld_layout_fav);
		rlH5 = (RelativeLayout) rootView.findViewById(R.id.mld_layout_h5);
		rlShare = (RelativeLayout) rootView.findViewById(R.id.mld_layout_share);
		rlContact = (RelativeLayout) rootView.findViewById(R.id.mld_layout_costom_server);
		
		mldIvHeadPic = (ImageView) rootView.findViewById(R.id.mld_iv_headPic);
		mldTvName = (TextView) rootView.findViewById(R.id.mld_tv_name);
		mldTvVipNum = (TextView) rootView.findViewById(R.id.mld_tv_vipNum);
		mIVMsgInfo = (ImageView) rootView.findViewById(R.id.iv_msg_info);
		
		rlLoginInfo.setOnClickListener(this);
		rlAppint.setOnClickListener(this);
		rlFondness.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		rlSetting2.setOnClickListener(this);
		rlCoupon.setOnClickListener(this);
		rlFav.setOnClickListener(this);
		rlH5.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		
		mIVMsgInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mld_layout_logininfo:
			if(Constant.ISLOGIN){
				// When the flag says logged in but userInfo is null, the tap does nothing and the
				// login screen is not opened.
				if(AppContext.getInstance().userInfo != null){
					MobclickAgent.onEvent(getActivity(), "21007001");
					EditInfoActivity.startIntent(getActivity(), null);
				}
			}else{
				toLogin();
			}
			break;
			
		case R.id.iv_msg_info:	// 消息
			if(Constant.ISLOGIN){
				MobclickAgent.onEvent(getActivity(), "21007009");
				// Hides this fragment's dot and the host's setting badge before opening the list;
				// the cast means this branch requires the fragment to be hosted by HomeActivity.
				BadgeUtils.hideBadgeView(mBVNewMsg);
				((HomeActivity)getActivity()).hideSettingBV();

				NotificationsActivity.startIntent(getActivity(), null);	// to 消息列表
				
			}else{
				toLogin();
			}
			break;
			
		case R.id.mld_layout_appointment:	// 约练
			if(Constant.ISLOGIN){
				MobclickAgent.onEvent(getActivity(), "21007002");
				// fromWhere is a static field, so the value written here stays until another row
				// overwrites it, as the favourites row does with its own tag.
				DealApi.fromWhere = "m_ad_coach_dealList";
				AppointListActivity.startIntent(getActivity(), null);
				
			}else{
				toLogin();
			}
			break;
			
		case R.id.mld_layout_fav:	// 收藏教练
			if(Constant.ISLOGIN){
				MobclickAgent.onEvent(getActivity(), "21007005");
				DealApi.fromWhere = "m_ad_coach_collection";
				FavCouchActivity.startIntent(getActivity(), null);
				
			}else{
				toLogin();
			}
			break;
			
		case R.id.mld_layout_cardpack:	// 卡包
			if(Constant.ISLOGIN){
				MobclickAgent.onEvent(getActivity(), "21007006");
				CardpackActivity.startIntent(getActivity(), null);
			}else{
				toLogin();
			}
			break;
			
		case R.id.mld_layout_h5:	// 申请成为陪练
			if(Constant.ISLOGIN){
				MobclickAgent.onEvent(getActivity(), "21007007");
				// H5Activity receives the page title under "name" and the address to load under
				// "url"; the share row below uses the same two keys.
				Bundle bundle = new Bundle();
				bundle.putString("name", "申请成为陪练");
				bundle.putString("url", "http://api.sportapp.example/m/player/apply");
				H5Activity.startIntent(getActivity(), bundle);
			}else{
				toLogin();
			}
			break;
			
		case R.id.mld_layout_share:	// 邀请好友
			if(Constant.ISLOGIN){
				MobclickAgent.onEvent(getActivity(), "21007009");
				Bundle bundle = new Bundle();
				bundle.putString("name", "邀请好友");
				bundle.putString("url", "http://api.sportapp.example/m/app/wxshare");
				H5Activity.startIntent(getActivity(), bundle);
			}else{
				toLogin();
			}
			break;
		case R.id.mld_layout_fondness:	// 运动喜好
			if(Constant.ISLOGIN){
				MobclickAgent.onEvent(getActivity(), "21007004");
				FondnessSportsActivity.startIntent(getActivity(), null);
			}else{
				toLogin();
			}
			break;
			
		case R.id.mld_layout_costom_server:	// 联系客服
			// Unlike most rows this needs no login; the number comes from a string resource and is
			// passed to LPUtils.callPhone.
			String phoneNo = getActivity().getResources().
				getString(R.string.custom_service_number);
			LPUtils.callPhone(getActivity(), phoneNo);
			break;
		case R.id.mld_layout_setting:
			SPUDetailActivity.startIntent(getActivity(), null);
			break;
			
		case R.id.mld_layout_setting2:	// 设置
			SettingActivity.startIntent(getActivity(), null);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens the login screen with request code 1; when it closes, onResume runs again and initData
	 * redraws the header with the new login state.
	 */
	private void toLogin(){
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		initData();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Badge work happens only once the views exist and only when the page is becoming visible,
		// not when it is hidden.
		if(isCreated){
			if(isVisibleToUser){
				initMsgBadge();
			}
		}
	}
	
	/**
	 * 初始化BadgeView，该在未读消息数
	 */
	private void initMsgBadge(){
		// 获取新消息条数
		if (mBVNewMsg == null || !mBVNewMsg.isShown()) {
			// Creates the dot only when messages have been checked and the count is non-zero, then
			// sets the count to 0. For example, a count of 3 shows the dot and clears the count,
			// so after the user taps the icon and the dot is hidden, the next visibility change
			// finds 0 and does not bring the dot back.
			if(MessageApi.isMsgChecked){
				if(MessageApi.newMsgCount != 0){
					mBVNewMsg = BadgeUtils.getDotBadge(getActivity(), mIVMsgInfo);
					MessageApi.newMsgCount = 0;
				}
			}
		}
	}
	
	/**
	 * 显示BadgeView的消息新通知
	 */
	public void showMsgBadge(){
		// Shows the dot whatever the message count, but only if no dot is already on screen.
		if (mBVNewMsg == null || !mBVNewMsg.isShown()) {
			mBVNewMsg = BadgeUtils.getDotBadge(getActivity(), mIVMsgInfo);
		}
	}
	
}
