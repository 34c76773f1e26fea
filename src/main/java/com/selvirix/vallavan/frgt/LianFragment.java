/*
 * Builds a city home screen: a pull-to-refresh scroll holding a banner pager, a grid of guide
 * entries and a recommendation list. The recommendation list is either courses or coaches,
 * whichever the server chooses. onCreateView finds the views, then wires click and refresh
 * listeners through initListItemClick and builds adapters through initAdapters. It then runs
 * initData once, which fills the guide grid from the globally cached guide config and requests the
 * H5 config and the recommendations. The request callbacks refill the shared lists, end the
 * pull-to-refresh and show the content. Clicks open detail or web activities, or send messages to
 * the host through the Handler given by setHandler; onDestroyView detaches and drops every view
 * reference.
 */
package com.selvirix.vallavan.frgt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selvirix.vallavan.adapter.CoachAdapter;
import com.selvirix.vallavan.adapter.SKUListAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.banner.EntityBanner;
import com.selvirix.vallavan.entity.common.EntityHomePageGuide;
import com.selvirix.vallavan.entity.common.EntityMainpageRecommend;
import com.selvirix.vallavan.entity.menu.EntityH5Config;
import com.selvirix.vallavan.entity.train2.EntitySKUList;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.lib.ui.DefTextView;
import com.selvirix.vallavan.lib.ui.ExtGridView;
import com.selvirix.vallavan.lib.ui.ExtListView;
import com.selvirix.vallavan.lib.ui.ExtPullToRefreshScrollView;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.course.CourseMapActivity;
import com.selvirix.vallavan.ui.course.SKUDetailActivity;
import com.selvirix.vallavan.ui.course.SPUDetailActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Home fragment for the selected city. City changes reach it through beforeHandleCityUpdate and
 * handleCityUpdate, and it also handles clicks on the city selector and the map link.
 */
public class LianFragment extends CityFragment implements View.OnClickListener {
    protected ExtPullToRefreshScrollView mScroll;

    protected Context mContext;

    protected AutoScrollViewPager vp;
    protected PageIndicator titleIndicator;
    protected TextView tvLeftCity;
    protected TextView tvRightMenu;

    protected BaseAdapter mRefreshGuideAdapter;

    protected ExtGridView mRefreshGuideList;

    protected ExtListView mCourseList;

    protected ExtListView mCoachList;

    protected ArrayList<EntityHomePageGuide.EntityHomePageGuideItem> mRefreshGuideData = new ArrayList<EntityHomePageGuide.EntityHomePageGuideItem>();

    /**
     * Held as Object items so it can be passed to SKUListAdapter, but the course click handler
     * casts each entry to EntitySKUItem, so only those should be added.
     */
    protected List<Object> mCourseData = new ArrayList<>();

    protected LinearLayout mCity, mMore;


    protected LayoutInflater mInflater;
    protected BitmapUtils oneBitmapUtils;

    protected List<EntityBanner.EntityBannerItem> banner_list;

    protected SKUListAdapter mCourseAdapter;

    protected CoachAdapter mCoachAdapter;

    /**
     * Set by the host through setHandler and null until then. Guide clicks, banner clicks and the
     * H5 config result all dispatch to it inside try blocks, so with no handler those messages are
     * silently dropped.
     */
    protected Handler mHandler;
    /**
     * Sent as strings with the recommendation request: index 1 and a page size of
     * Integer.MAX_VALUE, which goes out as "2147483647". Nothing in this class changes either
     * value, so every load asks for the first page only.
     */
    protected int m_iIndex = 1, m_iPageSize = Integer.MAX_VALUE;

    /**
     * Set from each successful recommendation response: type 0 selects the coach list, any other
     * value selects the course list.
     */
    protected boolean isRecommandCoach = false;

    protected boolean isCreated = false;

    /**
     * Cleared after the first load and set again in onDestroyView, so only a recreated view calls
     * initData again by itself. A load is also skipped while mappcontext.isCourseMainPageFlag is set.
     */
    protected boolean isFirstExcute = true;

    /**
     * Subclasses can override this to inflate a different layout, as long as it keeps the same
     * view ids looked up in onCreateView.
     */
    protected int getLayout(){
        return R.layout.frg_lian;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(getLayout());
        mInflater = inflater;
        mContext = getActivity();
        oneBitmapUtils = BitmapHelp.getBitmapUtils(mContext);
        oneBitmapUtils.configDefaultLoadingImage(R.drawable.my_chulian_bg);
        mScroll = (ExtPullToRefreshScrollView) rootView.findViewById(R.id.scroll);
        mCity = (LinearLayout) rootView.findViewById(R.id.base_layout_city);
        mCity.setOnClickListener(this);
        tvLeftCity = (TextView) rootView.findViewById(R.id.base_tv_left_city);
        tvLeftCity.setText(GlobalController.getCityName());
        vp = (AutoScrollViewPager) rootView.findViewById(R.id.vp_header);
        titleIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        tvRightMenu = (TextView) rootView.findViewById(R.id.map_link);
        tvRightMenu.setOnClickListener(this);
        mRefreshGuideList = (ExtGridView) rootView.findViewById(R.id.grid_recommand1);
        mCourseList = (ExtListView) rootView.findViewById(R.id.grid_recommand2);
        mCoachList = (ExtListView) rootView.findViewById(R.id.lv_coach);
        mMore = (LinearLayout) rootView.findViewById(R.id.more);

        // Has to run after the findViewById calls above, because it attaches listeners to
        // mRefreshGuideList, mCourseList, mMore, mScroll and mCoachList.
        initListItemClick();

        // Fresh lists are created before initAdapters so the adapters bind to these exact
        // instances. After that, initData only clears and refills them and never replaces them,
        // which keeps the adapters pointing at live data.
        mRefreshGuideData = new ArrayList<>();
        mCourseData = new ArrayList<>();
        initAdapters();

        mRefreshGuideList.setAdapter(mRefreshGuideAdapter);
        // The header view takes position 0 in the course list, which is why the course click
        // handler subtracts 1 from the clicked position. The coach list below works the same way.
        DefTextView mCourseHead = new DefTextView(mContext);
        mCourseHead.setText("推荐课程");
        mCourseHead.setPadding(UIUtils.dip2px(10), 0, 0, 0);
        mCourseList.addHeaderView(mCourseHead);
        mCourseList.setAdapter(mCourseAdapter);

        DefTextView mCoachHead = new DefTextView(mContext);
        mCoachHead.setText("推荐教练");
        mCoachHead.setPadding(UIUtils.dip2px(10), 0, 0, 0);
        mCoachList.addHeaderView(mCoachHead);
        mCoachList.setAdapter(mCoachAdapter);

        // Both lists stay hidden until a successful response chooses one. The placeholder shown
        // next stays up until a callback calls showSuccessLayout.
        mCourseList.setVisibility(View.GONE);
        mCoachList.setVisibility(View.GONE);

        showBlackLayout();

        if (isFirstExcute && !mappcontext.isCourseMainPageFlag) {
            initData();
            isFirstExcute = false;
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Auto scrolling is stopped before the pager reference is dropped, so the pager does not
        // keep scrolling for a view that is gone.
        if (vp != null) {
            vp.stopAutoScroll();
            vp = null;
        }
        if (titleIndicator != null) {
            titleIndicator.setOnPageChangeListener(null);
            titleIndicator = null;
        }
        tvLeftCity = null;
        if (mCity != null) {
            mCity.setOnClickListener(null);
            mCity = null;
        }
        if (tvRightMenu != null) {
            tvRightMenu.setOnClickListener(null);
            tvRightMenu = null;
        }
        if (mMore != null) {
            mMore.setOnClickListener(null);
            mMore = null;
        }
        mHandler = null;
        mInflater = null;
        if (mScroll != null) {
            mScroll.removeOnRefreshListenerByCustom();
            mScroll = null;
        }

        if (mRefreshGuideList != null) {
            mRefreshGuideList.setOnItemClickListener(null);
            mRefreshGuideList.setAdapter(null);
            mRefreshGuideList = null;
        }

        if (mCourseList != null) {
            mCourseList.setOnItemClickListener(null);
            mCourseList.setAdapter(null);
            mCourseList = null;
        }
        if (mCoachList != null) {
            mCoachList.setOnItemClickListener(null);
            mCoachList.setAdapter(null);
            mCoachList = null;
        }
        mRefreshGuideAdapter = null;
        mCourseAdapter = null;
        mCoachAdapter = null;
        isFirstExcute = true;
        super.onDestroyView();
    }

    /**
     * Requests the H5 config for the current city and rebuilds the guide grid from the cached
     * guide config. It then asks for recommendations; all three request outcomes end the
     * pull-to-refresh and show the content layout.
     */
    protected void initData() {
        initBannerInfo(GlobalController.mCitiID + "");

        try {
            // Clearing first keeps repeated calls, such as each pull-to-refresh, from duplicating
            // entries. If mHomePageGuide or its conf is null, the exception hides the grid's
            // parent instead.
            mRefreshGuideData.clear();
            mRefreshGuideData.addAll(GlobalController.mHomePageGuide.conf);
            ((View) mRefreshGuideList.getParent()).setVisibility(View.VISIBLE);
            mRefreshGuideAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            ((View) mRefreshGuideList.getParent()).setVisibility(View.GONE);
        }

        /**
         * 首页推荐内容
         */
        Type bodyType = new TypeToken<BaseEntityBody<EntityMainpageRecommend>>() {
        }.getType();
        // Callbacks run once the response arrives and update the lists in place, so the adapters
        // created in initAdapters only need notifyDataSetChanged.
        mController.getMainPageRecommand(m_iIndex + "", m_iPageSize + "", new GenericCallbackForObj<EntityMainpageRecommend>(getActivity(), bodyType) {
            @Override
            public void onSuccessForObj(EntityMainpageRecommend body) throws Exception {
                // For example, a body with type 0 sets the More label to the coach text, shows
                // mCoachList, and fills it from body.coachlist. A body with type 1 shows
                // mCourseList and fills mCourseData from body.train_list.
                isRecommandCoach = body.type == 0;
                ((TextView) mMore.getChildAt(0)).setText(isRecommandCoach ? R.string.more_coach : R.string.more_course);
                mCourseList.setVisibility(isRecommandCoach ? View.GONE : View.VISIBLE);
                mCoachList.setVisibility(isRecommandCoach ? View.VISIBLE : View.GONE);
                mCourseData.clear();
                mCoachAdapter.clear();

                // Every outcome calls onRefreshComplete so the pull indicator is released whether
                // the load succeeded or not.
                mScroll.onRefreshComplete();

                if (!isRecommandCoach) {
                    mCourseData.addAll(body.train_list);
                } else
                    mCoachAdapter.addAll(body.coachlist);
                // Both adapters are notified because both lists were cleared above, even though
                // only one was refilled.
                mCourseAdapter.notifyDataSetChanged();
                mCoachAdapter.notifyDataSetChanged();
                showSuccessLayout();
            }

            @Override
            public void onFailure(HttpException error, String msg) throws Exception {
                super.onFailure(error, msg);

                mScroll.onRefreshComplete();

                mCourseData.clear();
                mCoachAdapter.clear();
                mCourseAdapter.notifyDataSetChanged();
                mCoachAdapter.notifyDataSetChanged();

                showSuccessLayout();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);

                mScroll.onRefreshComplete();

                mCourseData.clear();
                mCoachAdapter.clear();
                mCourseAdapter.notifyDataSetChanged();
                mCoachAdapter.notifyDataSetChanged();

                showSuccessLayout();
            }
        });
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    private void initListItemClick() {
        // Routes a guide entry by its type: 1 opens val as a web page titled main_title, 0 sends
        // val as a message code to the host, and 2 opens the course map. Any other type does
        // nothing.
        mRefreshGuideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DealApi.fromWhere = "m_ad_coach_newGuider";
                EntityHomePageGuide.EntityHomePageGuideItem item = mRefreshGuideData.get(position);
                if (item.type == 1) {
                    /**
                     * H5页面
                     */
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.main_title);
                    bundle.putString("url", item.val);
                    H5Activity.startIntent(getActivity(), bundle);
                } else if (item.type == 0){
                    // Only the values "0" and "1" log an extra analytics event before the message
                    // is sent.
                    if(item.val.compareTo("0") == 0){
                        MobclickAgent.onEvent(getActivity(), "21017004");
                    } else if(item.val.compareTo("1") == 0){
                        MobclickAgent.onEvent(getActivity(), "21017005");
                    }
                    try {
                        // dispatchMessage calls the handler's handleMessage right away on this
                        // thread instead of queueing the message. A non-numeric val or a missing
                        // handler throws, and the catch below swallows it.
                        Message m = Message.obtain();
                        m.what = Integer.parseInt(item.val);
                        mHandler.dispatchMessage(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(item.type == 2){
                    CU.startIntent(mContext, null, CourseMapActivity.class);
                }
            }
        });

        mCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header text view. For example, position 3 maps to mCourseData
                // index 2.
                if (position >= 1) {
                    EntitySKUList.EntitySKUItem item = (EntitySKUList.EntitySKUItem) mCourseData.get(position - 1);
                    DealApi.fromWhere = "m_ad_training_findRecommend";
                    Bundle bundle = new Bundle();
                    bundle.putString("sku_id", item.sku_id);
                    bundle.putString("title", item.title);
                    DealApi.fromWhere = "m_ad_training_homeRecommend";
                    SKUDetailActivity.startIntent(mContext, bundle);
                    MobclickAgent.onEvent(mContext, "21017006");
                }
            }
        });

        mMore.setOnClickListener(this);

        // Each pull gesture reloads everything through initData, including the H5 config and the
        // guide grid.
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();// 首页推荐内容
            }
        });

        mCoachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the header row the same way as the course list, then reads the coach
                // through the adapter.
                if (position >= 1){
                    position -= 1;
                    DealApi.fromWhere = "m_ad_coach_homeRecommend";
                    try {
                        EntityCoach coach = (EntityCoach) mCoachAdapter.getItem(position);
                        Bundle bundle = new Bundle();
                        // coach_id arrives as a string. A non-numeric id throws in parseInt and is
                        // caught, so nothing opens.
                        bundle.putInt("COACH_ID", Integer.parseInt(coach.coach_id));
                        CoachDetailActivity.startIntent(LianFragment.this.getActivity(), bundle);
                        MobclickAgent.onEvent(mContext, "21017008");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the guide grid adapter over mRefreshGuideData and creates the course and coach
     * adapters. It must run before their setAdapter calls in onCreateView.
     */
    private void initAdapters() {

        try {
            // Fills the guide data once at creation. initData clears the list before adding again,
            // so the later call does not double the entries.
            mRefreshGuideData.addAll(GlobalController.mHomePageGuide.conf);
        } catch (Exception e) {
            e.printStackTrace();
            ((View) mRefreshGuideList.getParent()).setVisibility(View.GONE);
        }

        mRefreshGuideAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mRefreshGuideData.size();
            }

            @Override
            public Object getItem(int position) {
                return mRefreshGuideData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EntityHomePageGuide.EntityHomePageGuideItem item = mRefreshGuideData.get(position);
                View v = null;
                if (convertView == null) {
                    // A new row is inflated only when the grid offers no recycled view; otherwise
                    // the recycled row is rebound with this position's item.
                    v = LayoutInflater.from(mContext).inflate(R.layout.item_layout_recommand1, null);
                } else
                    v = convertView;

                TextView txt1 = ViewHolder.get(v, R.id.txt1);
                TextView txt2 = ViewHolder.get(v, R.id.txt2);
                txt1.setText(item.main_title);
                txt2.setText(item.sub_title);
                try {
                    // Strips an optional 0x or 0X prefix, parses the rest as hex and forces full
                    // alpha. For example, "0x336699" becomes 0xFF336699, and an 8-digit "80336699"
                    // also comes out as 0xFF336699 because the OR overwrites the alpha. If parsing
                    // fails, the error is ignored and the row keeps its current color.
                    txt1.setTextColor((int) (0xff000000 | Long.parseLong(item.color.replaceFirst("0[xX]", ""), 16)));
                } catch (Exception e) {
                }

                ImageView freshIcon = ViewHolder.get(v, R.id.fresh_icon);
                // While the image loads, the placeholder configured on oneBitmapUtils in
                // onCreateView is shown.
                oneBitmapUtils.display(freshIcon, item.img_url);

                return v;
            }
        };

        // The course adapter gets the mCourseData reference itself, which is why the callbacks
        // change that list and then notify this adapter.
        mCourseAdapter = new SKUListAdapter(mContext, mCourseData);

        mCoachAdapter = new CoachAdapter(getActivity());
        // Coach rows show the sport type on this screen.
        mCoachAdapter.showSportType = true;
    }

    @Override
    protected void initBannerInfo(String city_id) {
        mController.getH5Config(city_id, new BaseCallback(getActivity()) {
            @Override
            public void onSuccess(String response) throws Exception {
                EntityH5Config config = GsonQuick.fromJsontoBean(response, EntityH5Config.class);
                // The config body is stored globally, then the host is notified with
                // H5CONFIG_MODIFY. If the handler is missing, the dispatch fails silently.
                GlobalController.mMapLinkList = config.body;
                try {
                    Message m = Message.obtain();
                    m.what = HomeActivity.H5CONFIG_MODIFY;
                    mHandler.dispatchMessage(m);
                } catch(Exception e){

                }
            }
        });
    }

    @Override
    public void beforeHandleCityUpdate() {
        if (mScroll != null)
            mScroll.requestFocus();
    }

    @Override
    public void handleCityUpdate() throws Exception {
        // Clears the previous city's recommendations and notifies both adapters before reloading,
        // so old items are not shown while the new request is pending.
        MobclickAgent.onEvent(mContext, "21017001");

        /**
         * 首页推荐内容
         */
        mCourseData.clear();
        mCoachAdapter.clear();
        mCourseAdapter.notifyDataSetChanged();
        mCoachAdapter.notifyDataSetChanged();

        initData();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference to the fields. After onDestroyView has nulled those
        // fields, a stray click matches none of them.
        if (v == mCity) {
            showCityPopupWindow(v, 0);
        } else if (v == tvRightMenu) {
            try {
                Bundle bundle = new Bundle();
                // Opens the first entry of menu_list as a web page. A null or empty menu_list
                // throws here, and the catch leaves the click with no effect.
                bundle.putString("name", menu_list.get(0).name);
                bundle.putString("url", menu_list.get(0).url);
                H5Activity.startIntent(getActivity(), bundle);
                MobclickAgent.onEvent(getActivity(), "21017003");
            } catch (Exception e) {

            }
        } else if (v == mMore) {
        }
    }

    /**
     * Pages the banner images. It expects banner_list to hold an entry at every index of the
     * ImageView list, in the same order, because both are read with the same position.
     */
    protected class HeadPagerAdapter extends PagerAdapter {

        private BitmapUtils bitmapUtils;
        private List<ImageView> pagerList;

        public HeadPagerAdapter(List<ImageView> dateList) {
            pagerList = dateList;
            // Uses its own BitmapUtils with the default banner drawable as the placeholder,
            // separate from oneBitmapUtils used by the guide grid.
            bitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(), R.drawable.default_banner);
        }

        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same ImageView instances are kept in pagerList and re-added on each
            // instantiateItem, so destroying a page only detaches its view.
            container.removeView(pagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Loads the banner picture into the page's ImageView and sets a click listener that
            // routes by the banner entry's type, key and val.
            ImageView imageView = pagerList.get(position);
            bitmapUtils.display(imageView, banner_list.get(position).pic_url);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = banner_list.get(position).url;
                    String title = banner_list.get(position).title;
                    String type = banner_list.get(position).type;
                    // A missing type or url ends the click early, even for type "0" banners, which
                    // do not use url.
                    if (type == null || url == null)
                        return;
                    if (type.compareTo("1") == 0) {
                        if (!TextUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", title);
                            bundle.putString("url", url);
                            H5Activity.startIntent(getActivity(), bundle);
                        }
                    } else if (type.compareTo("0") == 0) {
                        String key = banner_list.get(position).key;
                        String val = banner_list.get(position).val;

                        // A type "0" banner with an empty val sends key as the message code, with
                        // val as the message object. A non-numeric key or a missing handler is
                        // caught and ignored.
                        if (TextUtils.isEmpty(val)) {
                            try {
                                Message m = Message.obtain();
                                m.what = Integer.parseInt(key);
                                m.obj = val;
                                mHandler.dispatchMessage(m);
                            } catch (Exception e) {

                            }
                        } else {
                            // With a non-empty val, key picks the target: "0" opens coach details
                            // with val as the coach id, "5" opens SPU details with val as spu_id,
                            // and "3" opens SKU details with val as sku_id. Other keys do nothing.
                            if (key.compareTo("0") == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("COACH_ID", Integer.parseInt(val));
                                bundle.putBoolean("COACH_DETAIL", false);
                                DealApi.fromWhere = "m_ad_coach_banner";
                                CoachDetail2Activity.startIntent(mContext, bundle);
                                MobclickAgent.onEvent(mContext, "21017008");
                            } else if (key.compareTo("5") == 0) {
                                /**
                                 * 热门课程
                                 */
                                DealApi.fromWhere = "m_ad_training_banner_spu";
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_hot_course", true);
                                bundle.putString("spu_id", val);
                                SPUDetailActivity.startIntent(getActivity(), bundle);
                                MobclickAgent.onEvent(mContext, "21017006");
                            } else if (key.compareTo("3") == 0) {
                                /**
                                 * 热门课程
                                 */
                                DealApi.fromWhere = "m_ad_training_banner_sku";
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_hot_course", true);
                                bundle.putString("sku_id", val);
                                SKUDetailActivity.startIntent(getActivity(), bundle);
                                MobclickAgent.onEvent(mContext, "21017006");
                            }
                        }
                    }
                }
            });
            container.addView(imageView);
            // Returns the ImageView itself as the page key, which is what isViewFromObject
            // compares against.
            return pagerList.get(position);
        }
    }
}
