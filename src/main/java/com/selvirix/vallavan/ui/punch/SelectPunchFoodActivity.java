/*
 * Shows the punch food catalogue as a row of tabs over a pager, with one tab and one
 * PunchFoodListFragment for each entry of GlobalController.mPunchFoodConf.conf_list, in list
 * order. Swiping between pages is off, so tapping a tab is what moves the pager, marks that tab
 * selected and scrolls the tab row. Each fragment gets its position as the string argument index
 * and reads its food list and food type from the same config entry. The tabs, the pages and the
 * fragments therefore all depend on that shared list being loaded and keeping its order while this
 * screen is open.
 */
package com.selvirix.vallavan.ui.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.ExtFragmentPagerAdapter;
import com.selvirix.vallavan.adapter.SelectPunchFoodAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.course.EntityCustomCourseConf;
import com.selvirix.vallavan.frgt.base.BaseFragment;
import com.selvirix.vallavan.frgt.course.CustomCourseListFragment;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.views.FixedXListView;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectPunchFoodActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private LayoutInflater inflater;

    private LinearLayout mLLtop;
    /**
     * Tabs are sized to a quarter of the screen width, so with more than four entries the row has
     * to scroll.
     */
    private static final int ITEM_NUM=4;

    private List<Fragment> mFragments;
    private SwipeCtrlViewPager mVPAppoint;
    private ExtFragmentPagerAdapter mPagerAdapter;


    /**
     * The fragment list exists before onCreate, so the pager adapter built in initViews holds the
     * same list that initData fills later.
     */
    public SelectPunchFoodActivity(){
        mFragments = new ArrayList<Fragment>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.activity_select_punchfood);
        inflater = LayoutInflater.from(this);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "全部课程");
        initViews();
        initData();
    }


    private void initViews() {
        mVPAppoint = (SwipeCtrlViewPager) getView(R.id.vp_appoint);
        mLLtop = (LinearLayout) getView(R.id.mineord_coach_rg_ope);
        mPagerAdapter = new ExtFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mVPAppoint.setAdapter(mPagerAdapter);
        // Swipe paging is off; pages change only through setCurrentItem in the tab clicks.
        mVPAppoint.setPagingEnabled(false);
    }

    private void initData() {
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth() / ITEM_NUM;
        boolean fewerThanItemNum=GlobalController.mPunchFoodConf.conf_list.size()<ITEM_NUM;
        // With fewer than four entries each tab gets weight 1 and zero width, so they split the
        // row evenly. Otherwise each tab is a fixed quarter of the screen, for example 270 px on a
        // 1080 px display, and six tabs span 1620 px of the scrolling row.
        LinearLayout.LayoutParams param = fewerThanItemNum? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1) : new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv;
        // 初始化上层功能选转栏，绑定click事件
        for (int i = 0, j = GlobalController.mPunchFoodConf.conf_list.size(); i < j; i++){
            tv = (TextView) inflater.inflate(R.layout.layout_customcourse_top, null);
            tv.setText(GlobalController.mPunchFoodConf.conf_list.get(i).name);
            final TextView finalTv = tv;
            // The tag holds the tab position, so the shared click code can tell which page to
            // show.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    mVPAppoint.setCurrentItem(index, true);
                    for (int i = 0; i < mLLtop.getChildCount(); i++) {
                        TextView child = (TextView) mLLtop.getChildAt(i);
                        child.setSelected(false);
                    }
                        // Selects the tapped tab after clearing all tabs, then scrolls the row so
                        // the tab before it sits at the left edge: index 3 with 270 px tabs
                        // scrolls to 540 px.
                        finalTv.setSelected(true);
                    ((HorizontalScrollView) mLLtop.getParent()).smoothScrollTo((index - 1) * width, 0);
                }
            });
            tv.setLayoutParams(param);
            mLLtop.addView(tv);
            // Fragments are added in the same order as the tabs, so tab i, page i and conf_list
            // entry i match.
            mFragments.add(getPunchFoodListFragment(i));
        }
        // The adapter must be told the list changed, because the fragments were added after it was
        // set on the pager.
        mPagerAdapter.notifyDataSetChanged();
        // A limit of size minus one keeps every page alive, so switching tabs does not rebuild any
        // list.
        mVPAppoint.setOffscreenPageLimit(GlobalController.mPunchFoodConf.conf_list.size() - 1);
        (((TextView)(mLLtop.getChildAt(0)))).setSelected(true);
        LayoutInflater.from(this);
        Type _type = new TypeToken<BaseEntityBody<EntityCustomCourseConf>>() {
        }.getType();

        mController.getFfitCustomSkuConfig(GlobalController.mCitiID + "", new GenericCallbackForObj<EntityCustomCourseConf>(_type){
            @Override
            public void onSuccessForObj(EntityCustomCourseConf entity) throws Exception {
            }

        });
    }



    /**
     * Passes the position as a string, which the fragment parses back to pick its conf_list entry.
     */
    private PunchFoodListFragment getPunchFoodListFragment(int index) {
        PunchFoodListFragment punchFoodListFragment = new PunchFoodListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("index", index + "");
        punchFoodListFragment.setArguments(bundle);
        return punchFoodListFragment;
    }
    private CustomCourseListFragment getAppointFragment(String type) {
        CustomCourseListFragment customCourseListFragment = new CustomCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_word", type);
        customCourseListFragment.setArguments(bundle);
        return customCourseListFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Unchecks every child of the tab row, then checks only the one at position.
        for (int i = 0; i < mLLtop.getChildCount(); i++) {
            RadioButton child = (RadioButton) mLLtop.getChildAt(i);
            child.setChecked(false);
        }
        ((RadioButton)mLLtop.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 跳转活动
     *
     * @param context
     * @param bundle
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // Same launch flags as the other punch screens: an existing instance is reused by closing
        // whatever sits above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SelectPunchFoodActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * List page for one conf_list entry; all items come from the in-memory config, so pull to load
     * and pull to refresh are turned off.
     */
    public static class PunchFoodListFragment extends BaseFragment {

        private FixedXListView listView;
        private View rootView;

        private SelectPunchFoodAdapter adapter;
        private String index="0";


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.frg_selectpunchfood_list, container, false);
            // Arguments are read first and initViews builds the adapter before initData fills it,
            // so this order must be kept.
            handleArguments();
            initViews();
            initData();
            return rootView;
        }
        private void handleArguments() {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                // A missing or empty index falls back to 0, the first config entry.
                index = TextUtils.isEmpty(bundle.getString("index")) ?"0":bundle.getString("index");
            }
        }

        private void initViews() {
            listView=(FixedXListView)getView(rootView, R.id.list);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            adapter=new SelectPunchFoodAdapter(getActivity());
            listView.setAdapter(adapter);
        }

        private void initData() {
            // Parses index back to a position and fills the adapter with that entry's list, then
            // hands the adapter the entry's type and the index itself.
            adapter.addAll(GlobalController.mPunchFoodConf.conf_list.get(Integer.parseInt(index)).list);
            adapter.setFoodType(GlobalController.mPunchFoodConf.conf_list.get(Integer.parseInt(index)).type);
            adapter.setIndex(index);

        }

    }
}
