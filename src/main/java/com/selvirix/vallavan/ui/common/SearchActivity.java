/*
 * Search screen for coaches. Typing in an AutoCompleteTextView shows a two-row drop-down whose
 * rows each pick a search type, and picking a row runs a paged search through mController.search
 * that fills a CoachAdapter list. The fields key, type, m_iIndex and m_iPageCount carry the query
 * between the text watcher, the drop-down click, execSearch and its callback. A successful search
 * swaps the title bar for mTitleLayout2. The back button or back key restores the input bar and
 * clears the results. When opened with isFromSeachCourse, the cancel button reads as a confirm
 * button and calls sureSearchSKU, an empty protected method here.
 */
package com.selvirix.vallavan.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.CoachAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.common.SearchApi;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.resp.EntityCoachBodyList;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 搜索界面.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

    protected RelativeLayout mTitleLayout;
    protected RelativeLayout mTitleLayout2;
    protected TextView mBack;
    protected AutoCompleteTextView mSearchText;
    protected TextView mCancel;
    protected ImageView mSearchClose;
    protected InputMethodManager imm;

    /**
     * Current text of the search box, updated on every change and sent as the query.
     */
    protected String key = "";
    /**
     * Index into SearchApi.TYPES. It stays 0 until a drop-down row is picked, then becomes the row
     * position + 1.
     */
    protected int type = 0;
    /**
     * Next page number to request, 1-based, advanced after each successful page.
     */
    protected int m_iIndex = 1;
    protected int m_iPageSize = 10;
    /**
     * Total page count, recomputed from the first page's sum; 10 is only its initial value before
     * any response.
     */
    protected int m_iPageCount = 10;

    protected XListView m_lvCoach;
    private CoachAdapter m_adapterCoach;

    protected Context mContext;
    
    /**
     * Read from the intent extra. It turns the cancel button into a confirm, and changes the hint
     * and the first drop-down row's label.
     */
    private boolean isFromSeachCourse;

    /**
     * Picking a drop-down row starts a new search from page 1. The first row (position 0) uses
     * SearchApi.TYPES[1] and the second uses TYPES[2].
     */
    private AdapterView.OnItemClickListener mSearchItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            m_iIndex = 1;
            m_iPageCount = 10;
            type = position + 1;
            execSearch();
        }

    };
    /**
     * Makes the drop-down offset get set only once, on the first edit, by which time the title
     * layout has been measured.
     */
    private boolean isOffsetSet = false;
    private TextWatcher txtEditWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!isOffsetSet) {
                isOffsetSet = true;
                // Shifts the drop-down down by the title bar's measured height.
                mSearchText.setDropDownVerticalOffset(mTitleLayout.getMeasuredHeight());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            key = s.toString();
            mSearchClose.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            // The adapter is rebuilt on every change so both rows display the latest key.
            mSearchText.setAdapter(initAdapter(key));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Layout used by onCreate; protected so it can be overridden.
     */
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(getLayout());
        mContext = this;
        handleIntent();
        initViews();
    }

    /**
     * 接受和处理Activity传过来的数据.
     *
     */
    private void handleIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFromSeachCourse = extras.getBoolean("isFromSeachCourse", false);
        }
    }

    protected void initViews() {
        // 搜索
        mTitleLayout = (RelativeLayout) findViewById(R.id.search_title_bg_layout);
        mTitleLayout2 = (RelativeLayout) findViewById(R.id.search_title_bg_layout_2);
        mBack = (TextView) findViewById(R.id.tv_search_back);
        mBack.setOnClickListener(this);
        mSearchText = (AutoCompleteTextView) findViewById(R.id.etSearch);
        mSearchText.addTextChangedListener(txtEditWatcher);
        mSearchText.setOnItemClickListener(mSearchItemClick);
        // A threshold of 1 opens the drop-down after the first typed character.
        mSearchText.setThreshold(1);
        mSearchText.setDropDownAnchor(R.id.base_title_bg_layout);
        mSearchText.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSearchText.setFocusable(true);
        mSearchText.setFocusableInTouchMode(true);
        // The Search key only hides the keyboard; the search itself starts from a drop-down row.
        // Returning false leaves the action unconsumed, so default handling still runs.
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                }
                return false;
            }
        });

        mCancel = (TextView) findViewById(R.id.tv_search_cancel);
        mSearchClose = (ImageView) findViewById(R.id.ivDeleteText);
        mCancel.setOnClickListener(this);
        mSearchClose.setOnClickListener(this);

        // 教练
        m_lvCoach = (XListView) findViewById(R.id.lv_coach);
        m_lvCoach.setPullLoadEnable(false);
        m_lvCoach.setPullRefreshEnable(true);
        m_adapterCoach = new CoachAdapter(getApplicationContext());
        m_adapterCoach.showSportType=true;
        m_lvCoach.setAdapter(m_adapterCoach);
        m_lvCoach.setXListViewListener(this);
        m_lvCoach.setOnItemClickListener(this);
        // imm is set here, before onResume and the click and editor listeners call it.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
        mSearchText.requestFocus();
        // Course mode: the cancel button reads as a confirm, and the hint is a plain keyword
        // prompt.
        if (isFromSeachCourse) {
            mCancel.setText("确定");
            mSearchText.setHint(Html.fromHtml("请输入关键字"));
        } else {
            mSearchText.setHint(Html.fromHtml(getString(R.string.search_coach_detail)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for the keyboard again, then hides it if the search box is gone.
        imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
        mSearchText.requestFocus();
        if (mSearchText.getVisibility() == View.GONE) {
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCancel) {
            // In course mode the button resets to page 1 and calls sureSearchSKU instead of
            // closing the screen.
            if(isFromSeachCourse){
                m_iIndex = 1;
                sureSearchSKU();
                return;
            }
            MobclickAgent.onEvent(this, "21012003");
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            finish();
        } else if (mSearchClose == v) {
            mSearchText.setText("");
        } else if (mBack == v) {
            mTitleLayout2.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mSearchText.requestFocus();
            imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
            m_adapterCoach.clear();
            m_lvCoach.setPullRefreshEnable(false);
            m_lvCoach.setPullLoadEnable(false);
        }
    }
    
    protected void sureSearchSKU(){
        
    }

    
    /**
     * Builds the two drop-down rows, each with an icon, a label and the typed key. The icon values
     * are numeric strings, which SimpleAdapter parses as image resource ids when binding the
     * ImageView.
     */
    protected SimpleAdapter initAdapter(String key) {

        List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;

        map = new HashMap<String, Object>();
        map.put("icon", "2130838203");
        if (isFromSeachCourse) {
            map.put("txt", "按课程名称搜索");
        } else {
            map.put("txt", getString(R.string.search_coach_1));
        }
        map.put("key", key);
        mData.add(map);

        map = new HashMap<String, Object>();
        map.put("icon", "2130838204");
        map.put("txt", getString(R.string.search_coach_2));
        map.put("key", key);
        mData.add(map);
        SearchSimpleAdapter mAdapter = new SearchSimpleAdapter(this, mData, R.layout.item_search, new String[] { "icon",
                "txt", "key" }, new int[] { R.id.icon, R.id.text1, R.id.text2 });

        return mAdapter;
    }

    

    
    /**
     * getItem returns the current key for every row, so choosing a row yields the typed text
     * rather than that row's map.
     */
    protected class SearchSimpleAdapter extends SimpleAdapter {

        public SearchSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public Object getItem(int position) {
            return key;
        }
    }

    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so data rows map to adapter index position - 1.
        if(position == 0){
            return;
        }
        try {
            MobclickAgent.onEvent(mContext, "21013001");
            EntityCoach coach = (EntityCoach) m_adapterCoach.getItem(position - 1);
            Bundle bundle = new Bundle();
            bundle.putInt("COACH_ID", Integer.parseInt(coach.coach_id));
            CoachDetailActivity.startIntent(mContext, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }
    }

    

    /**
     * Enables both list gestures, logs an analytics event for type 1 or 2, and requests page
     * m_iIndex for the current key and type.
     */
    protected void execSearch() {
        m_lvCoach.setPullRefreshEnable(true);
        m_lvCoach.setPullLoadEnable(true);
        if (SearchApi.TYPES[type] == 1) {
            MobclickAgent.onEvent(this, "21012001");
        } else if (SearchApi.TYPES[type] == 2) {
            MobclickAgent.onEvent(this, "21012002");
        }
        mController.search(key, SearchApi.TYPES[type], m_iIndex, m_iPageSize, new BaseCallback(this) {

            @Override
            public void onSuccess(String json) throws Exception {
                EntityCoachBodyList response = GsonQuick.fromJsontoBean(json, EntityCoachBodyList.class);
                EntityCoachBodyList.EntityJsonCoach body = response.body;
                if (m_iIndex <= 1) {
                    // Ceiling division on the first page. Example: sum 25 with page size 10 gives
                    // 25 % 10 = 5, which is not 0, so 25 / 10 + 1 = 3 pages. Old results are then
                    // cleared.
                    m_iPageCount = (body.sum % m_iPageSize == 0) ? body.sum / m_iPageSize : body.sum / m_iPageSize + 1;
                    m_adapterCoach.setFixPic(body.pic_fix);
                    m_adapterCoach.clear();
                    m_lvCoach.setPullRefreshEnable(false);
                    m_lvCoach.setPullLoadEnable(false);
                }
                m_adapterCoach.addAll(body.coachlist);
                m_lvCoach.setPullLoadEnable(true);
                // Advance so the next load-more asks for the following page.
                m_iIndex++;
                stopLoad();
                // Example: with 3 pages, loading page 3 moves m_iIndex to 4, which is greater than
                // 3, so load-more is switched off.
                if (m_iIndex > m_iPageCount) {
                    m_lvCoach.setPullLoadEnable(false);
                }
                // A successful search switches the title to the results bar and hides the
                // keyboard.
                mTitleLayout2.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
            }

            @Override
            public void onFailure(HttpException error, String msg) throws Exception {
                super.onFailure(error, msg);
                stopLoad();
                // Failure clears the whole list, including pages loaded earlier, and disables both
                // gestures.
                m_adapterCoach.clear();
                m_lvCoach.setPullRefreshEnable(false);
                m_lvCoach.setPullLoadEnable(false);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entityBase) throws Exception {
                super.onSuccessWithoutSuccessCode(entityBase);
                stopLoad();
                m_adapterCoach.clear();
                m_lvCoach.setPullRefreshEnable(false);
                m_lvCoach.setPullLoadEnable(false);
            }

        });
    }

    @Override
    public void onXListRefresh() {
        // Refresh reruns the same key and type from page 1, resetting the page count to its
        // initial value.
        m_iIndex = 1;
        m_iPageCount = 10;
        execSearch();
    }

    @Override
    public void onLoadMore() {
        execSearch();
    }

    protected void stopLoad() {
        m_lvCoach.stopLoadMore();
        m_lvCoach.stopRefresh();
    }

    @Override
    public void onBackPressed() {
        // While the results bar is showing, the back key acts like the on-screen back button and
        // returns to the input bar; otherwise it closes the screen.
        if (mBack != null && mTitleLayout2.getVisibility() == View.VISIBLE) {
            mBack.performClick();
        } else {
            finish();
        }
    }

}
