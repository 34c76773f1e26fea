package com.selvirix.vallavan.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * First-run guide: a mask over the whole window with a hole over the target view, any tip views
 * added by the caller, and a dismiss button at the bottom. Built and shown through Builder.
 */
public class ShowCaseView extends FrameLayout implements View.OnClickListener {

	public interface IShowcaseListener {
		void onShowcaseDisplayed(ShowCaseView showcaseView);

		void onShowcaseDismissed(ShowCaseView showcaseView);
	}

	private int mMaskColour = Color.parseColor("#AA000000");
	private View mTarget;
	private IShowcaseListener mListener;
	private TextView mDismissButton;
	private final Paint mPaint = new Paint();
	private final int[] mTargetLoc = new int[2];
	private final int[] mSelfLoc = new int[2];

	public ShowCaseView(Context context) {
		super(context);
		init(context);
	}

	public ShowCaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Clickable so touches on the mask do not reach the screen below.
		setClickable(true);
		mDismissButton = new TextView(context);
		mDismissButton.setGravity(Gravity.CENTER);
		mDismissButton.setTextColor(Color.WHITE);
		mDismissButton.setText("我知道了");
		mDismissButton.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
		addView(mDismissButton, lp);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		mPaint.setColor(mMaskColour);
		int w = getWidth();
		int h = getHeight();
		if (mTarget != null && mTarget.getWidth() > 0) {
			mTarget.getLocationOnScreen(mTargetLoc);
			getLocationOnScreen(mSelfLoc);
			int l = mTargetLoc[0] - mSelfLoc[0];
			int t = mTargetLoc[1] - mSelfLoc[1];
			int r = l + mTarget.getWidth();
			int b = t + mTarget.getHeight();
			// Four bands around the target leave it uncovered.
			canvas.drawRect(0, 0, w, t, mPaint);
			canvas.drawRect(0, b, w, h, mPaint);
			canvas.drawRect(0, t, l, b, mPaint);
			canvas.drawRect(r, t, w, b, mPaint);
		} else {
			canvas.drawRect(0, 0, w, h, mPaint);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private void show(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (mListener != null) {
			mListener.onShowcaseDisplayed(this);
		}
	}

	private void dismiss() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (mListener != null) {
			mListener.onShowcaseDismissed(this);
		}
	}

	/**
	 * An image tip placed right below the anchor, scale times the screen width wide, keeping the
	 * picture's aspect ratio. gravityFlag 1 lines its left edge up with the anchor's; any other
	 * value lines up the right edges. location is the anchor's position on screen. The tip is kept
	 * on screen.
	 */
	public static View getTipView(Activity activity, int[] location, View anchor, int drawableRes, int gravityFlag,
			float scale) {
		ImageView tip = new ImageView(activity);
		tip.setImageResource(drawableRes);
		tip.setScaleType(ImageView.ScaleType.FIT_XY);
		int screenW = activity.getResources().getDisplayMetrics().widthPixels;
		int w = (int) (screenW * scale);
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		Drawable d = tip.getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			h = w * d.getIntrinsicHeight() / d.getIntrinsicWidth();
		} else {
			tip.setAdjustViewBounds(true);
		}
		LayoutParams lp = new LayoutParams(w, h);
		int left = gravityFlag == 1 ? location[0] : location[0] + anchor.getWidth() - w;
		lp.leftMargin = Math.max(0, Math.min(left, screenW - w));
		lp.topMargin = location[1] + anchor.getHeight();
		tip.setLayoutParams(lp);
		return tip;
	}

	public static class Builder {
		private final Activity mActivity;
		private final ShowCaseView mView;

		public Builder(Activity activity) {
			mActivity = activity;
			mView = new ShowCaseView(activity);
		}

		public Builder setMaskColour(int colour) {
			mView.mMaskColour = colour;
			return this;
		}

		public Builder setTarget(View target) {
			mView.mTarget = target;
			return this;
		}

		/**
		 * Added below the dismiss button, so the button stays on top. A view without FrameLayout
		 * params fills the guide.
		 */
		public Builder addView(View view) {
			mView.addView(view, mView.getChildCount() - 1);
			return this;
		}

		public Builder setDismissDrawable(int drawableRes) {
			mView.mDismissButton.setBackgroundResource(drawableRes);
			return this;
		}

		public Builder setDismissText(String text) {
			mView.mDismissButton.setText(text);
			return this;
		}

		public Builder setListener(IShowcaseListener listener) {
			mView.mListener = listener;
			return this;
		}

		public ShowCaseView show() {
			mView.show(mActivity);
			return mView;
		}
	}
}
