/*
 * Base fragment for a paged list of training items with pull-to-refresh and load-more.
 * onCreateView sets the layout, takes the Controller singleton and calls initViews. initViews
 * builds the adapter, the click handlers and one shared callback, then starts the first refresh. A
 * refresh or a filter update clears the adapter and resets mPage to 1 before getData. Load-more
 * calls getData with the current mPage, and the callback advances mPage on each success.
 * Subclasses override getData and initViews to change the endpoint and the click behaviour, and
 * they rely on these shared fields and mCallback.
 */
package com.selvirix.vallavan.frgt.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selvirix.vallavan.adapter.HotCourseAdapter;
import com.selvirix.vallavan.adapter.SimpleHotCourseAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.train.EntityTrainList;
import com.selvirix.vallavan.frgt.base.ErrorTipNoTitleBaseFragment;
import com.selvirix.vallavan.ui.course.CourseDetailActivity;
import com.selvirix.vallavan.views.FixedXListView;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import me.maxwin.view.XListView;

/**
 * 热门列表页 是否关注页 基类
 */
public class HotCourseFragment extends ErrorTipNoTitleBaseFragment implements XListView.IXListViewListener {
    protected Controller mController;
    protected FixedXListView mLVCourse;
    protected HotCourseAdapter mAdapter;
    protected SimpleHotCourseAdapter mSimpleAdapter;
    protected String mType;
    protected String mArea;
    protected BaseCallback mCallback;
    protected String mTrainType;
    protected String mSubTrainType;
    /**
     * Page to request next; it starts at 1 and only a successful response advances it.
     */
    int mPage = 1;
    int mNum = 10;
    /**
     * When false, failure and error-code responses are not shown to the user, but the list still
     * stops its loading indicators.
     */
    public boolean isVisible = true;
    /**
     * Numeric strings that getData adds together, so they must always parse as integers.
     */
    protected String mMore = "0";
    protected String mSubMore = "0";
    private View rootView;
    /**
     * Stored so that a listener set before the view exists can still be attached in onCreateView.
     */
    private View.OnClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.frg_hot_course);
        mController = Controller.getInstant();
        initViews();
        // Covers setListener having been called before the view was created, when its own attempt
        // could not reach the view.
        if(mListener!=null){
            getView(rootView,R.id.tv_notrain_text).setOnClickListener(mListener);
        }
        return rootView;
    }

    protected void initViews() {
        mLVCourse = getView(rootView, R.id.lv_coach);
        mLVCourse.setEmptyView(getView(rootView,R.id.ll_nocoach));
        ArrayList<EntityTrainList.EntityTrainItem> mList = new ArrayList<EntityTrainList.EntityTrainItem>();
        // Passes 1 for PreviousConcernFragment and 0 otherwise, so one adapter class serves both
        // list modes.
        mAdapter = new HotCourseAdapter(this.getActivity(), mList,this instanceof PreviousConcernFragment?1:0);
        mLVCourse.setAdapter(mAdapter);
        mLVCourse.setXListViewListener(this);
        mLVCourse.setPullRefreshEnable(true);
        mLVCourse.setPullLoadEnable(true);
        rootView.findViewById(R.id.ll_nocoach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onXListRefresh();
            }
        });
        mLVCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the others are shifted down by one, so list position 3
                // reads adapter item 2.
                if (position >= 1) {
                    MobclickAgent.onEvent(HotCourseFragment.this.getActivity(), "21005011");
                    EntityTrainList.EntityTrainItem item = (EntityTrainList.EntityTrainItem) mAdapter.getItem(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_hot_course", true);
                    bundle.putString("train_id", item.id);
                    bundle.putString("train_type",item.train_type);
                    // Sets the static DealApi.fromWhere before the detail screen opens; the
                    // subclass's handler does not set it.
                    DealApi.fromWhere = "m_ad_training_trainingList";
                    CourseDetailActivity.startIntent(HotCourseFragment.this.getActivity(), bundle);
                }
            }
        });
        Type _type = new TypeToken<BaseEntityBody<EntityTrainList>>() {
        }.getType();
        mCallback = new GenericCallbackForObj<EntityTrainList>(getActivity(), _type) {
            @Override
            public void onSuccessForObj(EntityTrainList body) throws Exception {
                // A failed request leaves mPage unchanged, so the next load-more asks for the same
                // page again.
                mPage++;
                int page = body.page;
                int num = body.num;
                int sum = body.sum;
                ArrayList<EntityTrainList.EntityTrainItem> mCoachList = body.coachlist;
                mAdapter.addData(mCoachList);
                mLVCourse.stopLoadMore();
                mLVCourse.stopRefresh();
                mAdapter.notifyDataSetChanged();
                // Example: page 2, num 10 and sum 15 give 15 < 20, so load-more is turned off;
                // with sum 20 it stays on.
                if (sum < page * num) {
                    mLVCourse.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) throws Exception {
                if (isVisible) {
                    super.onFailure(e, s);
                }
                mLVCourse.stopLoadMore();
                mLVCourse.stopRefresh();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                if (isVisible) {
                    super.onSuccessWithoutSuccessCode(entity);
                }
                // Load-more stays off until the next onXListRefresh turns it back on.
                mLVCourse.setPullLoadEnable(false);
                mLVCourse.stopLoadMore();
                mLVCourse.stopRefresh();
                mAdapter.notifyDataSetChanged();
            }
        };
        // This first load runs as soon as the view is built, with whatever filters are set at that
        // point.
        onXListRefresh();
    }

    /**
     * A null or empty argument keeps the previous value, so a caller can change only some filters;
     * the list always reloads from page 1.
     */
    public void updatePopupData(String area, String type, String trainType,
                                String subTrainType,String more,String subMore) {
        if (!TextUtils.isEmpty(area)) {
            this.mArea = area;
        }
        if (!TextUtils.isEmpty(type)) {
            this.mType = type;
        }
        if(!TextUtils.isEmpty(trainType)){
            mTrainType=trainType;
        }
        if(!TextUtils.isEmpty(subTrainType)){
            mSubTrainType=subTrainType;
        }
        if(!TextUtils.isEmpty(more)){
            mMore=more;
        }
        if(!TextUtils.isEmpty(subMore)){
            mSubMore=subMore;
        }
        onXListRefresh();
    }

    protected void getData() {
        // more and subMore are added as numbers, so "1" and "2" are sent as "3"; a non-numeric
        // value throws NumberFormatException.
        mController.getTrainInfoListForHotRegister(mPage + "", mNum + "", GlobalController.mCitiID + "", mArea, mType,
                mTrainType, mSubTrainType, (Integer.parseInt(mMore) + Integer.parseInt(mSubMore)) + "",
                mappcontext.Longitude + "", mappcontext.Latitude + "", mCallback);
    }

    @Override
    public void onErrorTipClick() {

    }

    @Override
    public void onXListRefresh() {
        // Turns load-more back on, because an earlier short page or error response may have turned
        // it off.
        mLVCourse.setPullLoadEnable(true);
        // Clears the old rows and resets the page before the request, so the response fills an
        // empty list starting at page 1.
        mAdapter.clearData();
        mPage = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Requests mPage as it stands; the success callback is what moves it forward.
        getData();
    }

    public void setListener(View.OnClickListener listener) {
        mListener=listener;
        try {
            // If the view is not built yet, the exception is ignored and onCreateView attaches the
            // stored listener later.
            getView(rootView,R.id.tv_notrain_text).setOnClickListener(mListener);
        }catch (Exception e){}
    }
}
