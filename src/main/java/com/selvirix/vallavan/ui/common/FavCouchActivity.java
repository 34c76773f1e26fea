/*
 * Shows the user's favourited coaches as a paged list, fetching ten at a time through
 * Controller.getFavCoach and appending each page to a CoachAdapter. One BaseCallback, built in
 * initData, handles every page request. currentPage is post-incremented when a request is sent and
 * decremented again when the request fails or returns without a success code, so the next load
 * asks for the same page again. A warning text takes the list's place when nothing has been
 * loaded. Tapping a row opens CoachDetailActivity for that coach.
 */
package com.selvirix.vallavan.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.CoachAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.fav.EntityFavCoachList;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import me.maxwin.view.XListView;

/**
 * 收藏的教练.
 */
public class FavCouchActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

    private XListView mCouponList;
    private BaseCallback mCallback;
    private Controller mController;
    private CoachAdapter mAdapter;
    private TextView mCouponWarn;
    /**
     * Number of the next page to request, 1-based; each request sends this value and then
     * increments it.
     */
    private int currentPage = 1;
    private static final int LOAD_COUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fav);
        String title = (String) getResources().getText(R.string.favourite);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, title);
        mController = Controller.getInstant();
        initView();
        initData();
    }
    
    @Override  
    public void onResume() {  
        super.onResume();
    }
    
    /**
     * 打开收藏专栏.
     *
     * @param context
     * @param bundle
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // closed instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, FavCouchActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
    
    private void initView() {
        mCouponList = (XListView) findViewById(R.id.coupon_list);
        mCouponWarn = (TextView) findViewById(R.id.tv_coupon_warnning);
        mCouponWarn.setText(getResources().getText(R.string.no_fav_warn));
        // Only load-more at the bottom of the list is offered here; pull-to-refresh is switched
        // off.
        mCouponList.setPullLoadEnable(true);
        mCouponList.setPullRefreshEnable(false);
        mCouponList.setXListViewListener(this);
        mCouponList.setOnItemClickListener(this);
        mAdapter = new CoachAdapter(getApplicationContext());
        mAdapter.showSportType=true;
        mCouponList.setAdapter(mAdapter);
    }

    private void initData() {
        mCallback = new BaseCallback() {
            @Override
            public void onFailure(HttpException error, String msg) throws Exception {
                // Undoes the increment made when the request was sent, so the failed page is
                // requested again. Example: the first request sends "1" and leaves currentPage at
                // 2, and a failure sets it back to 1.
                --currentPage;
                // The warning replaces the list only when nothing has loaded yet; pages already
                // shown stay visible.
                if (mAdapter.getCount() == 0) {
                    mCouponList.setVisibility(View.GONE);
                    mCouponWarn.setVisibility(View.VISIBLE);
                }
                mCouponList.stopLoadMore();
                mCouponList.stopRefresh();
            }

            @Override
            public void onSuccess(String json) throws Exception {
                mCouponList.setVisibility(View.VISIBLE);
                mCouponWarn.setVisibility(View.GONE);
                EntityFavCoachList response = GsonQuick.fromJsontoBean(json, EntityFavCoachList.class);
                EntityFavCoachList.EntityJsonCoach body= response.body;
                
                // sum is the server's total count of favourites, and zero means there is nothing
                // to show.
                if (body.sum == 0) {
                    mCouponList.setVisibility(View.GONE);
                    mCouponWarn.setVisibility(View.VISIBLE);
                } else {
                    if(body != null){
                        mAdapter.addAll(body.coach_list);
                        mCouponList.setPullLoadEnable(true);
                    }else{
                        mCouponList.setPullLoadEnable(false);    
                    }
                    // 将总数和listview已有内容比较，少于的话算读完。
                    if (body.sum <= mAdapter.getCount() || body.coach_list.size() == 0) {
                        // Example: with sum 23 and pages of 10, the third response brings the
                        // adapter count to 23, so load-more is switched off.
                        mCouponList.setPullLoadEnable(false);
                    }
                    mCouponList.stopLoadMore();
                    mCouponList.stopRefresh();
                }
            }
            
            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entityBase) throws Exception {
                --currentPage;
                if (mAdapter.getCount() == 0) {
                    mCouponList.setVisibility(View.GONE);
                    mCouponWarn.setVisibility(View.VISIBLE);
                }
                mCouponList.stopLoadMore();
                mCouponList.stopRefresh();
            }
        };
        // Initial load of page 1. The post-increment leaves currentPage at 2 for the first
        // load-more, and string concatenation turns both numbers into the strings the controller
        // takes.
        mController.getFavCoach("" + (currentPage++), "" + LOAD_COUNT, mCallback);
    }
    
    @Override
    public void onLeftBtnClick(int id) {
        super.onLeftBtnClick(id);
        finish();
    }
    
    @Override
    public void onXListRefresh() {
        // Restarts from page 1. The post-increment then leaves currentPage at 2 for the following
        // load-more.
        currentPage = 1;
        mController.getFavCoach("" + (currentPage++), "" + LOAD_COUNT, mCallback);
    }
    
    @Override
    public void onLoadMore() {
        mController.getFavCoach("" + (currentPage++), "" + LOAD_COUNT, mCallback);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the XListView header row and positions past the item count are the footer,
        // so data rows map to adapter index position - 1.
        if(position == 0 || position > mAdapter.getCount()){
            return;
        }
        Bundle bundle = new Bundle();
        // coach_id is a string parsed to int here; a non-numeric id throws NumberFormatException.
        bundle.putInt("COACH_ID", Integer.parseInt(((EntityCoach) mAdapter.getItem(position - 1)).coach_id));
        bundle.putBoolean("COACH_DETAIL", false);
        CoachDetailActivity.startIntent(this, bundle);
    }
}
