/*
 * Base that wraps a fragment's own layout in a shell holding a content frame and an error tip.
 * onCreateView inflates the shell and keeps the inflater. Subclasses then call setContentLayout to
 * put their layout in the frame, and showSuccessLayout, showErrorLayout and showBlackLayout switch
 * which part is visible. Clicking the error tip calls onErrorTipClick.
 */
package com.selvirix.vallavan.frgt.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.ui.AppContext;
import com.vallavan.reborn.R;

/**
 * 
 * @Function: 用于包含错误信息model基类（包括ui和处理）
 */
public abstract class ErrorTipNoTitleBaseFragment extends BaseFragment
		implements View.OnClickListener {

	private  FrameLayout mFLContent;
	private LinearLayout mLLErrorTip;
	private TextView mTVErrorTip;

	/** 该组件中包含的各ui */
	protected View rootView;

	/**
	 * Kept from onCreateView for setContentLayout, so that method must run after
	 * super.onCreateView and before onDestroyView.
	 */
	private LayoutInflater mInflater;

	/** 全局的应用程序 */
	protected  AppContext mappcontext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// 获取fragment的真实父布局
		rootView = inflater.inflate(R.layout.frg_errortip, container, false);
		mappcontext = AppContext.getInstance();
		initBaseView();
		return rootView;
	}

	private void initBaseView() {
		mFLContent = (FrameLayout) getView(rootView, R.id.fl_content);
		initBaseListener();
	}

	private void initBaseListener() {

	}
	
	public FrameLayout getmFLContent() {
		return mFLContent;
	}

	@Override
	public void onClick(View v) {
		// Only the error tip registers this listener, in showErrorLayout.
		switch (v.getId()) {
		case R.id.ll_errortip:
			onErrorTipClick();
			break;
		default:
			break;
		}
	}

	public abstract void onErrorTipClick();

	/**
	 * 设置主要界面
	 */
	@SuppressLint("InflateParams")
	public void setContentLayout(int layout) {
		showSuccessLayout();
		// Inflating with no parent drops the layout params, so full-size params are set
		// explicitly. removeAllViews lets a second call replace the content.
		View contentView = mInflater.inflate(layout, null);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mFLContent.removeAllViews();
		mFLContent.addView(contentView);
	}

	/**
	 * 展示成功布局
	 */
	public void showSuccessLayout() {
		// The null checks let this run before the error tip has been looked up and after the view
		// is gone.
		if(mFLContent != null){
			mFLContent.setVisibility(View.VISIBLE);
		}
		if (mLLErrorTip != null) {
			mLLErrorTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示错误布局
	 */
	public void showErrorLayout() {
		// The error tip views are looked up once, on the first error display, and the click
		// listener is set at that time.
		if(mLLErrorTip == null){
			mLLErrorTip = (LinearLayout) getView(rootView, R.id.ll_errortip);
			mTVErrorTip = (TextView) getView(rootView, R.id.tv_errortip);
			mLLErrorTip.setOnClickListener(this);			
		}
		mFLContent.setVisibility(View.GONE);
		mLLErrorTip.setVisibility(View.VISIBLE);
	}

	/**
	 * 展示错误布局
	 * 
	 * @param errorTip
	 *            错误的文本提示
	 */
	public void showErrorLayout(String errorTip) {
		showErrorLayout();
		// mTVErrorTip has been set by the showErrorLayout() call above.
		mTVErrorTip.setText(errorTip);
	}
	
	public void showBlackLayout(){
		// Hides both the content and the tip, leaving the shell blank.
		mFLContent.setVisibility(View.GONE);
		if(mLLErrorTip != null){
			mLLErrorTip.setVisibility(View.GONE);			
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		mFLContent = null;
		mInflater = null;
		// The click listener is removed before the tip reference is dropped.
		if(mLLErrorTip != null){
			mLLErrorTip.setOnClickListener(null);
			mLLErrorTip = null;
		}
		mTVErrorTip = null;
	}
}
