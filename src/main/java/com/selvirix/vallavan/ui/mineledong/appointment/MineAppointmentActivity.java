/*
 * Shows the user's coaching orders under three tabs: all, awaiting payment and awaiting
 * confirmation. Choosing a tab sets curIndex and the server filter deal_state, then reloads the
 * list. onResume also reloads the list and the per-state counts. Each list reply passes through a
 * wrapper that drops replies for a tab no longer selected. The shared callback then stores the
 * body and has the adapter show the fragment at curIndex, or it shows errorTip in place of the
 * container. The count reply appends numbers to the tab labels.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.UserDealStateAdapter;
import com.selvirix.vallavan.entity.resp.EntityUserDealListBody;
import com.selvirix.vallavan.entity.resp.EntityUserDealStateCountBody;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Function:我的约球
 */
public class MineAppointmentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tab positions; the checked-change listener sets curIndex to these same values as literals
	 * (0, 1, 2).
	 */
	public static final int ORDER_ALL = 0,ORDER_NEED_PAY = 1,ORDER_NEED_CONFIRM = 2;
	/**
	 * Base tab labels; initDealStateCount appends a count, for example a count of 3 gives "待支付
	 * (3)".
	 */
	public static final String ORDER_ALL_TEXT = "全部",ORDER_NEED_PAY_TEXT = "待支付",
							   ORDER_NEED_CONFIRM_TEXT = "待确认";
    private RadioButton rbAll,rbNeedPay,rbNeedAffirm;
    private RadioGroup rgOpe;
    private FrameLayout mContainer;
    private UserDealStateAdapter fragmentPagerAdapter;
	/**
	 * Last counts returned by the server; it stays null until the first count reply with retCode
	 * 0.
	 */
	private EntityUserDealStateCountBody.UserDealStateCount stateCount;
	
	/**
	 * Fragment position that refrestDataSource shows; it starts at 0, the all tab.
	 */
	private int curIndex;
	private EntityUserDealListBody userDealListBody;
	private TextView errorTip;
	/**
	 * Server filter for the selected tab; the request wrapper also compares it with the state a
	 * reply was requested for. "0" selects all orders.
	 */
	private String deal_state = "0";
	/**
	 * Page and num are never changed in this class, so every list request sends page "1" and num
	 * "100".
	 */
	private String page = "1";
	private String num = "100";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mine_appointment);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "私教订单");
        initView();
        // initData only builds the adapter; the list itself is first loaded in onResume, which
        // runs after onCreate.
        initData();
	}

	public void initView() {
		rgOpe=(RadioGroup) getView(R.id.mineord_rg_ope);
		rbAll=(RadioButton) getView(R.id.mineord_rb_all);
		rbNeedPay=(RadioButton) getView(R.id.mineord_rb_needpay);
		rbNeedAffirm=(RadioButton) getView(R.id.mineord_rb_needaffirm);
		mContainer=(FrameLayout) getView(R.id.mineord_layout_content);
		errorTip=(TextView) getView(R.id.mineord_tv_errortip);
		
		rgOpe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.mineord_rb_all:
					curIndex = 0;
					deal_state = "0";
					break;
				case R.id.mineord_rb_needpay:
					curIndex = 1;
					// The awaiting-payment tab sends "2" and awaiting-confirmation sends "1",
					// matching state_2 and state_1 in the count reply.
					deal_state = "2";
					break;
				case R.id.mineord_rb_needaffirm:
					curIndex = 2;
					deal_state = "1";
					break;
				}
				// Every tab change starts a new request, even if an earlier one is still pending.
				requestUserDealList(deal_state, page, num);
			}
		});
	}
	
	/**
	 * A label changes only when its count is non-null and non-empty; otherwise it keeps its
	 * earlier text. The all tab never shows a count.
	 */
	public void initDealStateCount(){
		if (stateCount != null) {
			String state1 = stateCount.getState_1();
			String state2 = stateCount.getState_2();
			
			if (state1 != null && !"".equals(state1)) {
				rbNeedAffirm.setText(ORDER_NEED_CONFIRM_TEXT + " (" + state1 + ")");
			}
			if (state2 != null && !"".equals(state2)){
				rbNeedPay.setText(ORDER_NEED_PAY_TEXT + " (" + state2 + ")");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests repeat each time the screen returns to the foreground, so the list and
		// counts are re-fetched after another screen was on top.
		requestUserDealList(deal_state, page, num);
		requestUserDealStateCount();
	}

	public void initData() {
		fragmentPagerAdapter = new UserDealStateAdapter(getSupportFragmentManager());
	}

	/**
	 * First sets every child's text to black, then checks the child at position and turns its text
	 * white. Every child of rgOpe must be a RadioButton or the cast fails. A position outside the
	 * child range leaves every label black and nothing newly checked.
	 */
	public void initRadioButton(int position) {
		for (int i = 0; i < rgOpe.getChildCount(); i++) {
			((RadioButton) rgOpe.getChildAt(i)).setTextColor(Color.BLACK);
		}
		for (int i = 0; i < rgOpe.getChildCount(); i++) {
			if (i == position) {
				RadioButton rb = (RadioButton) rgOpe.getChildAt(i);
				rb.setChecked(true);
				rb.setTextColor(Color.WHITE);
			}
		}
	}

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and clears activities above it
     * in the task; the bundle is optional.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MineAppointmentActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
	
    @Override
	public void onLeftBtnClick(int type) {
		finish();
	}
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
    
    /**
     * Hands the whole stored deal list to the adapter, then shows the fragment for position inside
     * mContainer. userDealListBody must already be set.
     */
    public void refrestDataSource(int position) {
		    fragmentPagerAdapter.setDealList(userDealListBody.getBody().getDeal_list());
			fragmentPagerAdapter.showFragment(mContainer, position);
    }
	
	/**
	 * Called only through the wrapper in requestUserDealList, which filters out stale replies
	 * first.
	 */
	private RequestCallBack<String> userDealListCallBack = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dismissProgDialog();
			// Once isFinishCalled is set, the progress dialog is still dismissed, but no view is
			// updated.
			if (isFinishCalled) {
				return;
			}
			EntityUserDealListBody bodyEntity = GsonQuick.fromJsontoBean(responseInfo.result,
					EntityUserDealListBody.class);
			if (bodyEntity != null) {
				// The parsed body is stored even when retCode is non-zero.
				userDealListBody = bodyEntity;
				if (bodyEntity.head.retCode == 0) {
					refrestDataSource(curIndex);
					// A reply with retCode 0 restores the container if an earlier error had hidden
					// it.
					if (mContainer.getVisibility() == View.GONE) {
						mContainer.setVisibility(View.VISIBLE);
						errorTip.setVisibility(View.GONE);
					}
				} else {
					// With a non-zero retCode, the error tip appears only when the body is null;
					// otherwise the current display stays as it is.
					if (userDealListBody.getBody() == null) {
						mContainer.setVisibility(View.GONE);
						errorTip.setVisibility(View.VISIBLE);
						errorTip.setText(bodyEntity.head.retMsg);
					}
				}
			} else {
				showErrorLayout();
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			dismissProgDialog();
			if (isFinishCalled) {
				return;
			}
			// A network failure hides the list and shows the failure message in errorTip.
			mContainer.setVisibility(View.GONE);
			errorTip.setVisibility(View.VISIBLE);
			errorTip.setText(msg);
		}
	};
	
	public void requestUserDealList(String deal_state, String page, String num) {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deal_state", deal_state);
		params.addQueryStringParameter("page", page);
		params.addQueryStringParameter("num", num);
		HttpTools http = HttpTools.getInstance();
		// The state is captured now and compared with the field when the reply arrives. For
		// example, tapping awaiting-payment ("2") and then awaiting-confirmation ("1") before the
		// first reply makes the "2" reply only dismiss the dialog.
		final String requestedState = deal_state;
		http.send(HttpRequest.HttpMethod.POST, "https://api.sportapp.example/deal2/userdeal/GetDealList", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (requestedState.equals(MineAppointmentActivity.this.deal_state)) {
					userDealListCallBack.onSuccess(responseInfo);
				} else {
					// Every request shows the progress dialog, so a stale reply still dismisses
					// it.
					dismissProgDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (requestedState.equals(MineAppointmentActivity.this.deal_state)) {
					userDealListCallBack.onFailure(error, msg);
				} else {
					dismissProgDialog();
				}
			}
		});
	}
	
	/**
	 * The count request shows no progress dialog, so only the failure branch dismisses one.
	 */
	private RequestCallBack<String> userDealStateCountCallBack = new RequestCallBack<String>() {
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if(isFinishCalled){
                return;
            }
            EntityUserDealStateCountBody bodyEntity = GsonQuick.fromJsontoBean(responseInfo.result,
            		EntityUserDealStateCountBody.class);
            if (bodyEntity != null) {
                // Counts are applied only when retCode is 0; otherwise the labels keep their
                // earlier text.
                if (bodyEntity.head.retCode == 0) {
                	stateCount = bodyEntity.getBody();
                	initDealStateCount();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        	dismissProgDialog();
        }
    };
    
    public void requestUserDealStateCount() {
        HttpTools http = HttpTools.getInstance();
        // No parameters are sent, so the counts cover all of the user's orders.
        http.send(HttpRequest.HttpMethod.POST, "https://api.sportapp.example/deal/GetDealStateCount", null, userDealStateCountCallBack);
    }
    
}
