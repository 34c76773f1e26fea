/*
 * A variant of the hot course list that loads from the first-focus endpoint and lets a logged-in
 * user turn a remind flag on or off for each item. initViews runs the base setup and then adds a
 * remind-button listener to the adapter. It also swaps the item click handler for one that opens
 * the detail screen with is_hot_course false. getData keeps the inherited paging, filter fields
 * and shared callback, and only changes the controller call.
 */
package com.selvirix.vallavan.frgt.course;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.train.EntityTrainList;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.course.CourseDetailActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.Constant;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 是否关注页
 */
public class PreviousConcernFragment extends HotCourseFragment{

    @Override
    protected void initViews() {
        // super must run first because it creates the mAdapter and mLVCourse used below.
        super.initViews();
        mAdapter.setWarnRegisterListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A user who is not logged in is sent to the login screen, and no remind request
                // is made.
                if(!Constant.ISLOGIN){
                    CommonUtil.startIntent(PreviousConcernFragment.this.getActivity(),null,LoginActivity.class);
                }else{
                    // The item comes from the clicked view's tag, so the adapter's button must
                    // carry its EntityTrainItem as its tag.
                    final EntityTrainList.EntityTrainItem item=(EntityTrainList.EntityTrainItem)v.getTag();
                    // is_remind 0 adds a reminder, and any other value removes it.
                    if(item.is_remind==0){
                        MobclickAgent.onEvent(PreviousConcernFragment.this.getActivity(), "21005012");
                        mController.addTrainRemind(item.id, new BaseCallback(PreviousConcernFragment.this.getActivity()) {
                            @Override
                            public void onSuccess(String response) throws Exception {
                                showToast("添加提醒成功");
                                // The local flag changes only on a successful response, and the
                                // button's selected state and text are then set from the new
                                // value.
                                item.is_remind=1;
                                v.setSelected(item.is_remind==1);
                                ((TextView)v).setText(item.is_remind==1?R.string.del_warn_register:R.string.add_warn_register);
                            }
                        });
                    }else{
                        MobclickAgent.onEvent(PreviousConcernFragment.this.getActivity(), "21005013");
                        mController.delTrainRemind(item.id, new BaseCallback(PreviousConcernFragment.this.getActivity()) {
                            @Override
                            public void onSuccess(String response) throws Exception {
                                showToast("取消提醒成功");
                                // After removal the flag becomes 0, so the button is deselected
                                // and shows the add text again.
                                item.is_remind=0;
                                v.setSelected(item.is_remind==1);
                                ((TextView)v).setText(item.is_remind==1?R.string.del_warn_register:R.string.add_warn_register);
                            }
                        });
                    }
                }
            }
        });
        // This replaces the handler set in super, since the list keeps only one item click
        // listener.
        mLVCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) {
                    MobclickAgent.onEvent(PreviousConcernFragment.this.getActivity(), "21005011");
                    EntityTrainList.EntityTrainItem item= (EntityTrainList.EntityTrainItem) mAdapter.getItem(position-1);
                    Bundle bundle=new Bundle();
                    // false marks the item as opened from this list rather than the hot list;
                    // DealApi.fromWhere is not set here.
                    bundle.putBoolean("is_hot_course",false);
                    bundle.putString("train_id",item.id);
                    bundle.putString("train_type",item.train_type);
                    CourseDetailActivity.startIntent(PreviousConcernFragment.this.getActivity(),bundle);
                }
            }
        });
    }

    @Override
    protected void getData() {
        // Sends the same paging, city, filter, summed more/subMore and location values as the
        // base, only through the first-focus request.
        mController.getTrainInfoListForFirstFocus(mPage+"",mNum+"", GlobalController.mCitiID+"",mArea,mType,
                mTrainType,mSubTrainType,
                (Integer.parseInt(mMore)+Integer.parseInt(mSubMore))+"",
                mappcontext.Longitude+"",mappcontext.Latitude+"",mCallback);
    }
}
