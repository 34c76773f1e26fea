/*
 * Shows the course SKU list for weekend sports, reusing the parent list fragment and only changing
 * the sWeekTime value on the shared popup group before each reload. Two tabs switch between "1"
 * and "2", and each switch triggers onXListRefresh. On a Sunday the tabs are hidden, a centre
 * title is shown and the value is fixed at "2". The back view finishes the hosting activity.
 */
package com.selvirix.vallavan.ui.course;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.utils.DateUtil;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

public class SatSportDayFragment extends CourseSKUListFragment implements RadioGroup.OnCheckedChangeListener {

    private TextView mTVCenter;
    private RadioButton mRBLeft;
    private RadioButton mRBRight;
    private View mBack;
    private RadioGroup mTopTab;

    @Override
    protected int getLayoutResource() {
        return R.layout.frg_sat_list;
    };

    @Override
    protected void initViews() {
        super.initViews();
        mTVCenter = (TextView) rootView.findViewById(R.id.tv_center);
        mRBLeft = (RadioButton) rootView.findViewById(R.id.left);
        mRBRight = (RadioButton) rootView.findViewById(R.id.right);

        // Empties sDate on the inherited popup group, so sWeekTime (set below and by the tabs) is
        // the only value this screen changes.
        mPopupGroup.sDate = "";
        mBack = rootView.findViewById(R.id.base_layout_left);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mTopTab = (RadioGroup) rootView.findViewById(R.id.rg_top);
        mTopTab.setOnCheckedChangeListener(this);

        // On Sunday the tab row is hidden, so the value cannot be switched back to "1". On other
        // days the start value "1" matches the left tab's case in onCheckedChanged.
        if (DateUtil.isTodaySunday()) {
            mTopTab.setVisibility(View.GONE);
            mTVCenter.setVisibility(View.VISIBLE);
            mPopupGroup.sWeekTime = "2";
        } else {
            mPopupGroup.sWeekTime = "1";
        }

    }

    @Override
    public boolean isShouldShouldCase() {
        return false;
    }

    /**
     * For the area and project popups this logs an analytics event. For any popup it then lets the
     * base class apply the choice and reloads the list.
     */
    class ExtCoursePopupGroup extends CoursePopupGroup {

        @Override
        public void handleClick(BasicPopupTextView v, Integer val) {
            if (v.getId() == R.id.layout_area) {
                MobclickAgent.onEvent(rootView.getContext(), "21025001");
            } else if (v.getId() == R.id.layout_project) {
                MobclickAgent.onEvent(rootView.getContext(), "21025002");
            }
            super.handleClick(v, val);
            onXListRefresh();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab writes its own sWeekTime value and then reloads. Any other id changes nothing.
        switch (checkedId) {
        case R.id.left:
            mPopupGroup.sWeekTime = "1";
            onXListRefresh();
            break;
        case R.id.right:
            mPopupGroup.sWeekTime = "2";
            onXListRefresh();
            break;
        default:
            break;
        }
    }

}
