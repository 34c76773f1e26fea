/*
 * Shows a two-page pager, class cards at index 0 and coupons at index 1, kept in step with a radio
 * group above it: picking a button moves the pager, and a page change checks the matching button.
 * The intent extras are handed unchanged as arguments to both fragments. Two boolean extras can
 * lock the screen to one page in a picking mode. The right title button opens the coupon
 * redemption screen for a result, and a successful redemption switches to the coupon page and asks
 * that fragment to refresh.
 */
package com.selvirix.vallavan.ui.cardpack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvirix.vallavan.adapter.ExtFragmentPagerAdapter;
import com.selvirix.vallavan.frgt.cardpack.ClassCardFragment;
import com.selvirix.vallavan.frgt.cardpack.CouponFragment;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.List;

//优惠券、课时卡页面
public class CardpackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{
	/**
	 * 控件
	 */
	private RadioGroup mRGAll;
	private SwipeCtrlViewPager mVPAll;
	private RadioButton mRBClasscard;
	private RadioButton mRBCoupon;
	private LinearLayout mLLTop;
	/**
	 * 数据变量
	 */
	private List<Fragment> mFragments;
	private ExtFragmentPagerAdapter mAdapter;
	//传入的参数，同时交给两个Fragment
	private Bundle bundle;
	/**
	 * Both are read from the extras; when both are true the class-card mode wins, because
	 * setCurrentPage tests it first.
	 */
	private boolean isUsingCoupon,isUsingClasscard;
	/**
	 * 选择的优惠券type
	 */
	private int usage_type;

	/**
	 * Kept as a field so onActivityResult can ask the coupon page to refresh after a redemption.
	 */
	private CouponFragment couponFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_cardpack);
		addCenter(TITLE_TYPE_CENTER_TXT, getString(R.string.cardpack));
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addRightBtn(TITLE_TYPE_RIGHT_TXT, getString(R.string.convert_coupon));//兑换优惠券
		// Order matters: the flags must be read before initData builds the fragments and calls
		// setCurrentPage, and the views must exist before that call hides and disables them.
		handleIntent();
		initViews();
		initData();
	}
	
	private void handleIntent() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			isUsingCoupon = bundle.getBoolean("isUsingCoupon",false);
			usage_type = bundle.getInt("isUsingCoupon",0);
			isUsingClasscard = bundle.getBoolean("isUsingClasscard",false);
		}
	}

	private void initViews() {
		mRGAll = (RadioGroup) getView(R.id.rg_all);
		mRBClasscard = (RadioButton) getView(R.id.rb_class_card);
		mRBCoupon = (RadioButton) getView(R.id.rb_coupon);
		mVPAll = (SwipeCtrlViewPager) getView(R.id.vp_all);
		mLLTop = (LinearLayout) getView(R.id.ll_top);
		mFragments = new ArrayList<Fragment>();
		// The adapter holds the same list object that initData fills afterwards, so the
		// notifyDataSetChanged call there is what makes the pages appear.
		mAdapter = new ExtFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
		mVPAll.setAdapter(mAdapter);
		mVPAll.setPagingEnabled(true);
		mRGAll.setOnCheckedChangeListener(this);
		mVPAll.setOnPageChangeListener(this);
	}

	private void initData() {
		ClassCardFragment classCardFragment = new ClassCardFragment();
		couponFragment = new CouponFragment();
		// Both fragments share this one Bundle instance, which is null when the activity is
		// started without extras.
		couponFragment.setArguments(bundle);
		classCardFragment.setArguments(bundle);
		mFragments.add(classCardFragment);
		mFragments.add(couponFragment);
		mAdapter.notifyDataSetChanged();
		setCurrentPage();
	}

	/**
	 * With neither flag set nothing changes, so the screen stays on page 0 with both tabs usable.
	 */
	private void setCurrentPage() {
		//选择课时卡时，不允许切换viewPager,设置课时卡页选中
		// 隐藏掉顶部的RadioGroup，换页面标题
		if(isUsingClasscard){
			mLLTop.setVisibility(View.GONE);
			addCenter(TITLE_TYPE_CENTER_TXT,"请选择课时卡");
			removeRightBtn();
			mVPAll.setCurrentItem(0);
			// Both buttons and paging are disabled together, so neither a tap nor a swipe can
			// leave the locked page.
			mRBClasscard.setEnabled(false);
			mRBCoupon.setEnabled(false);
			mVPAll.setPagingEnabled(false);
			//选择优惠券时，不允许切换viewPager,设置优惠券页选中
			// 隐藏掉顶部的RadioGroup，换页面标题
		}else if(isUsingCoupon){
			mLLTop.setVisibility(View.GONE);
			addCenter(TITLE_TYPE_CENTER_TXT,"请选择优惠券");
			removeRightBtn();
			// Index 1 is the coupon page because initData adds the coupon fragment second.
			mVPAll.setCurrentItem(1);
			mRBClasscard.setEnabled(false);
			mRBCoupon.setEnabled(false);
			mVPAll.setPagingEnabled(false);

		}

	}

	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		// With CLEAR_TOP, an instance already in the task is brought forward and the activities
		// above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, CardpackActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onLeftBtnClick(int resId) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Relies on the radio group's children being in page order, child 0 for class cards and child
	 * 1 for coupons; a child at that index that is not a RadioButton would fail the cast.
	 */
	@Override
	public void onPageSelected(int arg0) {
		((RadioButton) mRGAll.getChildAt(arg0)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id is ignored and the pager stays where it is.
		switch (checkedId) {
			case R.id.rb_class_card:
				mVPAll.setCurrentItem(0);
				break;
			case R.id.rb_coupon:
				mVPAll.setCurrentItem(1);
				break;
		}
	}

	@Override
	public void onRightBtnClick(int resId) {
		super.onRightBtnClick(resId);
		//跳转到兑换优惠券页面
		Intent intent = new Intent(this,ConvertCouponActvity.class);
		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(intent,0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Calling onCheckedChanged directly moves the pager to index 1, and the resulting
		// onPageSelected then checks the coupon button.
		if(resultCode == RESULT_OK && requestCode == 0){
			//如果兑换成功，则显示到“优惠券”页面
			onCheckedChanged(mRGAll, R.id.rb_coupon);
			couponFragment.onXListRefresh();
		}
	}
}
