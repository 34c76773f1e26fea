/*
 * Builds a course home page from a single server response. onCreateView binds the views, wires the
 * click, pull-to-refresh and scroll listeners, and, when both load flags allow, calls initData
 * with the current city and location. The success callback fills each section in turn: the
 * auto-scrolling top banner, a four-per-page strip, the slim-class and custom-class pagers at
 * three per page, one classic course card, and a guide grid. Each section runs in its own try
 * block. The pager adapters read list fields that the init methods set before creating them.
 * Pull-to-refresh and city changes rerun initData, and onDestroyView detaches listeners and stops
 * auto-scrolling.
 */
package com.selvirix.vallavan.frgt.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.api.message.MessageApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.course.EntityCourseMainPage;
import com.selvirix.vallavan.entity.train2.EntityMainPage;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.lib.ui.DefTextView;
import com.selvirix.vallavan.lib.ui.ExtGridView;
import com.selvirix.vallavan.lib.ui.ExtPullToRefreshScrollView;
import com.selvirix.vallavan.ui.EvertydayRecommendActivity;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.coach.FindCoachActivity;
import com.selvirix.vallavan.ui.common.SearchCourseActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.course.CourseMapActivity;
import com.selvirix.vallavan.ui.course.CourseSKUListActivity;
import com.selvirix.vallavan.ui.course.CourseSPUListActivity;
import com.selvirix.vallavan.ui.course.CustomCourseListActivity;
import com.selvirix.vallavan.ui.course.ExcellentCourseActivity;
import com.selvirix.vallavan.ui.course.SatSportDayActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.util.BadgeUtils;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.selvirix.vallavan.views.WrapContentViewPager;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both OnClickListener, used for every header and "all" link, and
 * SwipeRefreshLayout.OnRefreshListener, whose onRefresh is also the target of the pull-to-refresh
 * scroll view, so both reload paths share one method.
 */
public class CourseMainpageFragment extends CityFragment implements OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initViews over mRefreshGuideData and notified from initGuideList after the list
     * is refilled.
     */
    protected BaseAdapter mRefreshGuideAdapter;
    /**
     * Filled once from GlobalController.getCityName() when the views are bound, and set to null in
     * onDestroyView.
     */
    private TextView tvLeftCity;
    //消息布局
    private TextView tvRightMenu;
    // 自动滚动viewpager
    private AutoScrollViewPager vp;
    /**
     * Dot indicator bound to the top banner pager; initBanner hides it when there are one or fewer
     * banners.
     */
    private CirclePageIndicator titleIndicator;

    /**
     * Kept from onCreateView because the init methods inflate pager pages with it after the
     * network reply arrives, so it must be assigned before initData runs.
     */
    private LayoutInflater inflater;
    /**
     * Image loader with the pic_train_default placeholder, used for guide icons and the classic
     * and recommend images; the pager adapters create their own loaders.
     */
    private BitmapUtils mBitmapUtils;

    private DefTextView mHead;

    /**
     * Pull-to-refresh wrapper around the page. Every initData callback branch calls
     * onRefreshComplete on it, and onDestroyView sets it to null, which is why requestFocus checks
     * for null.
     */
    private ExtPullToRefreshScrollView mScroll;
    /**
     * The guide grid; initGuideList shows or updates its parent container.
     */
    protected ExtGridView mRefreshGuideList;

    /**
     * Backing list for the guide grid. It is cleared and refilled in place so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    protected ArrayList<EntityCourseMainPage.GuideListEntity> mRefreshGuideData = new ArrayList<EntityCourseMainPage.GuideListEntity>();

    /**
     * Set from outside through setmHandler. Guide items and banners of type 0 pass a Message to it
     * synchronously; if it was never set, those calls fail inside try blocks and are only printed
     * or ignored.
     */
    private Handler mHandler;
    //新消息提示
    private BadgeView mBVNewMsg;
    /**
     * City selector; a click opens the city popup from the base class.
     */
    private LinearLayout mCity;
    /**
     * The host activity, captured in onCreateView and used for inflating rows, starting activities
     * and badges.
     */
    private Context mContext;
    /**
     * Search box made non-focusable in initViews so a tap reaches onClick and opens the search
     * screen instead of the keyboard.
     */
    private EditText mSearchText;
    /**
     * Pager for the banner-next strip, four entries per page.
     */
    private WrapContentViewPager vpBannerNext;
    private CirclePageIndicator indicatorBannerNext;
    /**
     * Set by initBannerNext and read by BannerNextAdapter when a page is instantiated, not when
     * the adapter is built.
     */
    private List<EntityCourseMainPage.BannerNextEntity> bannerNextList;

    private TextView tvCustomTitle;
    private TextView tvCustomSubtitle;
    private TextView tvCustomAll;
    /**
     * Pager for custom classes, three entries per page, filled by CustomPagerAdapter with
     * isSlimclass false.
     */
    private WrapContentViewPager vpCustom;
    private CirclePageIndicator indicatorCustom;
    /**
     * Set by initBanner; HeadPagerAdapter looks up image, url, type, key and val by page position
     * in this list.
     */
    private List<EntityCourseMainPage.BannerListEntity> banner_list;
    /**
     * Set by initCustom and read by CustomPagerAdapter when isSlimclass is false.
     */
    private List<EntityCourseMainPage.CustomClassEntity.ListEntity> customList;

    private TextView tvSlimclassTitle;
    private TextView tvSlimclassSubtitle;
    private TextView tvSlimclassAll;
    /**
     * Pager for slim classes, three entries per page, filled by CustomPagerAdapter with
     * isSlimclass true.
     */
    private WrapContentViewPager vpSlimclass;
    private CirclePageIndicator indicatorSlimclass;
    /**
     * Set by initSlimClass and read by CustomPagerAdapter when isSlimclass is true.
     */
    private List<EntityCourseMainPage.CustomClassEntity.ListEntity> slimclassList;
    /**
     * Page address opened by tvSlimclassAll; it stays null until a response with a slim-class
     * section arrives.
     */
    private String slimclassUrl;

    private TextView tvClassicTitle;
    private TextView tvClassicSubtitle;
    private TextView tvClassicAll;
    private ImageView ivClassic;
    private TextView tvClassicBottom;
    private TextView tvClassicSubbottom;
    /**
     * Kept in a field so onDestroyView can unregister the same instance from the root view's tree
     * observer.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    //推荐
    private TextView tvRecommendTitle;
    /**
     * The recommend card views below are filled only by initRecommend from the first recommend
     * entry.
     */
    private TextView tvRecommendSubtitle;
    private TextView tvRecommendAll;
    private ImageView ivRecommend;
    private TextView tvRecommendBottom;
    private TextView tvRecommendSubbottom;
    /**
     * Public flag that gates the first load in onCreateView together with the app-context flag;
     * nothing in this class changes it.
     */
    public boolean isFirstExcute = true;

    /**
     * Calls super first to obtain rootView, then sets the content layout, and only then binds
     * views. initViews calls findViewById on rootView, so reordering these steps would bind null
     * views. When the load flags are off, the sections stay empty until a pull-to-refresh or city
     * change calls initData.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater,container,savedInstanceState);
        setContentLayout(R.layout.fragment_course_mainpage_scroll);
        mContext = getActivity();
        this.inflater = inflater;
        initViews();
        if (isFirstExcute && mappcontext.isCourseMainPageFlag) {
            initData();
        }
        return rootView;
    }
    /**
     * Binds every view, hooks up clicks and pull-to-refresh, builds the guide grid adapter and its
     * item routing, and registers the scroll listener that hides and fades the title bar.
     */
    private void initViews() {
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(),R.drawable.pic_train_default);
        mCity = (LinearLayout)rootView.findViewById(R.id.base_layout_city);
        tvLeftCity = (TextView)rootView.findViewById(R.id.base_tv_left_city);
        // Shows the current city name at bind time; nothing in this class updates it later.
        tvLeftCity.setText(GlobalController.getCityName());
        tvRightMenu = (TextView)rootView.findViewById(R.id.map_link);

        // Runs after tvRightMenu is bound, because showMsgBadge attaches the badge to that view
        // and skips it when it is null.
        initMsgBadge();
        mSearchText = (EditText)rootView.findViewById(R.id.etSearch);
        titleIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
        vp = (AutoScrollViewPager)rootView.findViewById(R.id.vp_header);
        mScroll = (ExtPullToRefreshScrollView)rootView.findViewById(R.id.sl_all);
        vpBannerNext = (WrapContentViewPager)rootView.findViewById(R.id.vp_banner_next);
        indicatorBannerNext = (CirclePageIndicator)rootView.findViewById(R.id.indicator_banner_next);

        tvCustomTitle = (TextView)rootView.findViewById(R.id.tv_custom_title);
        tvCustomSubtitle = (TextView)rootView.findViewById(R.id.tv_custom_subtitle);
        vpCustom = (WrapContentViewPager)rootView.findViewById(R.id.vp_custom);
        indicatorCustom = (CirclePageIndicator)rootView.findViewById(R.id.indicator_custom);

        tvSlimclassTitle = (TextView)rootView.findViewById(R.id.tv_slimclass_title);
        tvSlimclassSubtitle = (TextView)rootView.findViewById(R.id.tv_slimclass_subtitle);
        vpSlimclass = (WrapContentViewPager)rootView.findViewById(R.id.vp_slimclass);
        indicatorSlimclass = (CirclePageIndicator)rootView.findViewById(R.id.indicator_slimclass);

        tvClassicTitle = (TextView)rootView.findViewById(R.id.tv_classic_title);
        tvClassicSubtitle = (TextView)rootView.findViewById(R.id.tv_classic_subtitle);
        ivClassic = (ImageView)rootView.findViewById(R.id.iv_classic);
        tvClassicBottom = (TextView)rootView.findViewById(R.id.tv_classic_bottom);
        tvClassicSubbottom = (TextView)rootView.findViewById(R.id.tv_classic_subbottom);

        tvClassicAll = (TextView)rootView.findViewById(R.id.tv_classic_all);
        tvCustomAll = (TextView)rootView.findViewById(R.id.tv_custom_all);
        tvSlimclassAll = (TextView)rootView.findViewById(R.id.tv_slimclass_all);

        //推荐
        mRefreshGuideList = (ExtGridView)rootView.findViewById(R.id.grid_recommand1);
        tvRecommendTitle = (TextView)rootView.findViewById(R.id.tv_recommend_title);
        tvRecommendSubtitle = (TextView)rootView.findViewById(R.id.tv_recommend_subtitle);
        ivRecommend = (ImageView)rootView.findViewById(R.id.iv_recommend);
        tvRecommendBottom = (TextView)rootView.findViewById(R.id.tv_recommend_bottom);
        tvRecommendSubbottom = (TextView)rootView.findViewById(R.id.tv_recommend_subbottom);
        tvRecommendAll = (TextView)rootView.findViewById(R.id.tv_recommend_all);

        // Forwards a pull gesture to this fragment's onRefresh, so the gesture and the
        // SwipeRefreshLayout interface reload the same way.
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                CourseMainpageFragment.this.onRefresh();
			}
		});
        tvClassicAll.setOnClickListener(this);
        tvCustomAll.setOnClickListener(this);
        tvSlimclassAll.setOnClickListener(this);
        tvRecommendAll.setOnClickListener(this);

        mHead = new DefTextView(getActivity());
        mHead.setText("精品课程");
        mHead.setTextSize(13);
        mHead.setPadding(UIUtils.dip2px(10), 0, 0, 0);
        // The search hint goes through Html.fromHtml, so any markup in it would be rendered rather
        // than shown as text.
        mSearchText.setHint(Html.fromHtml("搜索课程"));
        // With focus disabled, the EditText behaves as a button; the tap is handled in onClick,
        // which opens SearchCourseActivity.
        mSearchText.setFocusable(false);
        mSearchText.setOnClickListener(this);
        mCity.setOnClickListener(this);
        tvRightMenu.setOnClickListener(this);
        // Grid adapter backed directly by mRefreshGuideData; positions map one-to-one to list
        // entries, and the position is used as the id.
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
                final EntityCourseMainPage.GuideListEntity item = mRefreshGuideData.get(position);
                if (convertView == null) {
                    // Inflates a row only when there is no recycled view; recycled rows keep their
                    // previous text, color and image until overwritten below.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout_recommand1, null);
                }
                // Child views are looked up by id through ViewHolder.get on the row view.
                TextView txt1 = ViewHolder.get(convertView, R.id.txt1);
                TextView txt2 = ViewHolder.get(convertView, R.id.txt2);
                txt1.setText(item.main_title);
                txt2.setText(item.sub_title);
                try{
                    // Removes the first 0x or 0X, parses the rest as hex, and ORs in full alpha
                    // before casting to int. For example, "0x3399CC" becomes "3399CC", then
                    // 0x3399CC | 0xFF000000 = 0xFF3399CC, an opaque color. A null or non-hex color
                    // throws, the exception is swallowed, and the text keeps its current color.
                    txt1.setTextColor((int) (Long.parseLong(item.color.replaceFirst("0[xX]", ""),16) | 0xFF000000L));
                }catch(Exception e){
                }
                ImageView freshIcon = ViewHolder.get(convertView, R.id.fresh_icon);
                // Loads the icon asynchronously through mBitmapUtils; the pic_train_default
                // placeholder shows until it arrives.
                mBitmapUtils.display(freshIcon, item.img_url);
                return convertView;
            }
        };
        mRefreshGuideList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The source tag is set before the type check, so it is applied to every guide tap
                // whatever the branch.
                DealApi.fromWhere = "m_ad_coach_newGuider";
                final EntityCourseMainPage.GuideListEntity item = mRefreshGuideData.get(position);
                // The type is parsed outside any try block, so a non-numeric type throws from the
                // click. Type 1 opens the H5 page with main_title and val, type 0 sends val as a
                // Message code to mHandler, type 2 opens the course map, and any other value does
                // nothing.
                if (Integer.parseInt(item.type) == 1){
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.main_title);
                    bundle.putString("url", item.val);
                    H5Activity.startIntent(getActivity(), bundle);
                }else if (Integer.parseInt(item.type) == 0){
                    // Only val values "0" and "1" log an analytics event before the message is
                    // sent; other values send the message without an event.
                    if(item.val.compareTo("0")==0)
                        MobclickAgent.onEvent(getActivity(), "21017004");
                    else if(item.val.compareTo("1")==0)
                        MobclickAgent.onEvent(getActivity(), "21017005");
                    try{
                        Message msg = Message.obtain();
                        msg.what = Integer.parseInt(item.val);
                        // dispatchMessage runs the handler's handleMessage immediately on this
                        // thread instead of queueing it. A non-numeric val or an unset mHandler
                        // throws here and is caught and printed.
                        mHandler.dispatchMessage(msg);
                    }
                    catch(Exception e){e.printStackTrace();}
                }else if(Integer.parseInt(item.type) == 2){
                    CU.startIntent(mContext, null, CourseMapActivity.class);
                }

            }


        });

        mRefreshGuideList.setAdapter(mRefreshGuideAdapter);
        // Focus is moved to the scroll container after the grid is attached.
        requestFocus();

        //监听scrollview滚动
        final ScrollView msv = (ScrollView)getView(rootView,R.id.sl_all).findViewById(R.id.scrollview);
        // The pull-to-refresh header label; while any part of it is visible, the title bar is
        // hidden.
        final TextView headText = (TextView)rootView.findViewById(R.id.pull_to_refresh_text);
        // The title bar layout whose visibility and background the scroll listener changes.
        final RelativeLayout mrl = (RelativeLayout)getView(rootView,R.id.base_title_bg_layout);
        // Scroll distance in pixels over which the title bar fades from transparent to fully
        // black.
        final int dp200px = UIUtils.dip2px(200);
        // A one-element array so the anonymous listener can change the last applied alpha and skip
        // background updates when the value has not changed.
        final int[] preAlpha = {0};
        // Loaded once here and restored when the alpha returns to 0, so the top-of-page look uses
        // the drawable rather than a transparent color.
        final Drawable defBannerBg = getResources().getDrawable(R.drawable.bg_banner);
        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener(){
            @Override
            public void onScrollChanged() {
                // Read as a float so that scrollY / dp200px below is a fractional division, not
                // integer division that would only give 0 or 1.
                float scrollY = msv.getScrollY();//滚动距离
                Rect scrollBounds = new Rect();
                mScroll.getHitRect(scrollBounds);
                // getLocalVisibleRect writes the label's visible part into scrollBounds and
                // returns true if any of it is on screen, which is while the user is pulling down.
                // The bar is hidden then and shown otherwise.
                if(headText.getLocalVisibleRect(scrollBounds)){
                    mrl.setVisibility(View.INVISIBLE);
                }else{
                    mrl.setVisibility(View.VISIBLE);
                }
                // Negative scroll values leave the alpha unchanged; the bar visibility above is
                // still updated first.
                if(scrollY<0){return;}

                int alpha;
                if(scrollY>=dp200px){
                    alpha = 255;
                }else{
                    // Linear fade. For example, with dp200px = 400, scrollY = 100 gives 255 * 0.25
                    // = 63.75, truncated to 63; from 400 and up the alpha is 255.
                    alpha = (int)(255*(scrollY/dp200px));
                }
                // Backgrounds are replaced only when the truncated alpha changes, which avoids
                // resetting them on every scroll pixel.
                if(preAlpha[0] != alpha){
                    preAlpha[0] = alpha;
                    int color = Color.argb(alpha,  0,0,0);
                    // Alpha 0 restores the banner drawable; any other alpha paints black with that
                    // opacity.
                    if(alpha != 0)
                        mrl.setBackgroundColor(color);
                    else
                        mrl.setBackgroundDrawable(defBannerBg);
                }
            }
        };
        // Registered on the root view's tree observer, so it fires for scrolls anywhere in this
        // view tree; onDestroyView removes it.
        rootView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }
    /**
     * Shows the message badge only when MessageApi.newMsgCount is nonzero; at zero the menu is
     * left without a dot.
     */
    public void initMsgBadge() {
        if(MessageApi.newMsgCount==0)
            return;
        showMsgBadge();
    }
    /**
     * Synchronized on the fragment. It first hides any current badge through BadgeUtils, then
     * creates a new dot badge on tvRightMenu when there is no badge or the existing one is not
     * shown, and only while tvRightMenu is still bound.
     */
    public synchronized void showMsgBadge(){
        BadgeUtils.hideBadgeView(mBVNewMsg);
        if(mBVNewMsg==null || !mBVNewMsg.isShown()){
            if(tvRightMenu != null){
                mBVNewMsg = BadgeUtils.getDotBadge(mContext, tvRightMenu);
            }
        }
    }
    /**
     * Sends the city id, longitude and latitude as strings and parses the reply as
     * BaseEntityBody<EntityCourseMainPage>. The anonymous TypeToken subclass keeps the generic
     * type at runtime. Every reply branch ends the refresh animation.
     */
    private void initData(){
        Type bodyType = new TypeToken<BaseEntityBody<EntityCourseMainPage>>() {}.getType();
        // Concatenating with an empty string turns the numeric city id and coordinates into the
        // String arguments the request takes.
        mController.getTrainMainPage_311(""+ GlobalController.mCitiID, ""+ mappcontext.Longitude,""+ mappcontext.Latitude, new GenericCallbackForObj<EntityCourseMainPage>(getActivity(), bodyType) {
            @Override
            public void onSuccessForObj(EntityCourseMainPage body) throws Exception {
                // The refresh spinner stops before any section is built, so it stops even if every
                // section then throws.
                mScroll.onRefreshComplete();
                try {
                    // Each section is built in its own try so a missing or malformed part of the
                    // body hides or skips only that section. The order is banner, banner-next,
                    // slim, custom, classic, guide.
                    initBanner(body);
                } catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    initBannerNext(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    initSlimClass(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    initCustom(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    initClassic(body);
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    initGuideList(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Focus is requested again after the sections change size.
                requestFocus();
            }
            // A network failure first runs the base handling, then stops the pull-to-refresh
            // spinner; the sections keep their previous content.
            @Override
            public void onFailure(HttpException exception, String message) throws Exception {
                super.onFailure(exception, message);
                mScroll.onRefreshComplete();
            }

            // A reply without a success code also stops the spinner after the base handling,
            // leaving the sections as they were.
            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                mScroll.onRefreshComplete();
            }
        });
        // Runs right after the request is handed to mController, not after the reply.
        requestFocus();
    }

    /**
     * Fills the recommend card from the first recommend entry; clicking the image opens that
     * entry's url in H5Activity. A null recommend_info or an empty list throws to the caller.
     */
    private void initRecommend(EntityCourseMainPage body) throws Exception {
        tvRecommendTitle.setText(body.recommend_info.title);
        tvRecommendSubtitle.setText(body.recommend_info.sub_title);
        final EntityCourseMainPage.RecommendInfoEntity.ListEntity item = body.recommend_info.list.get(0);
        mBitmapUtils.display(ivRecommend, item.pic_url);
        tvRecommendBottom.setText(item.main_title);
        tvRecommendSubbottom.setText(item.sub_title);
        ivRecommend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", item.url);
                H5Activity.startIntent(getActivity(), bundle);
            }
        });
    }

    /**
     * Clears the list before adding, so a null guide_list leaves the grid data emptied; addAll
     * then throws before visibility or notify run.
     */
    private void initGuideList(EntityCourseMainPage body) throws Exception {
        mRefreshGuideData.clear();
        mRefreshGuideData.addAll(body.guide_list);
        ((View) mRefreshGuideList.getParent()).setVisibility(View.VISIBLE);
        mRefreshGuideAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the whole classic block when the section or its list is missing or empty. Otherwise it
     * shows only the first entry, hides the description row when desc is empty, and opens that
     * entry's sku_id in the course detail screen on image click.
     */
    private void initClassic(EntityCourseMainPage body) throws Exception {
        if (body.classical_class == null
                || body.classical_class.list == null
                || body.classical_class.list.size() == 0) {
            ((View) tvClassicTitle.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) tvClassicTitle.getParent()).setVisibility(View.VISIBLE);
        tvClassicTitle.setText(body.classical_class.title);
        tvClassicSubtitle.setText(body.classical_class.sub_title);
        // Only index 0 is used, even when the list has more entries.
        final EntityCourseMainPage.ClassicalClassEntity.ListEntity item = body.classical_class.list.get(0);
        mBitmapUtils.display(ivClassic,item.pic_url);
        tvClassicBottom.setText(item.title);
        tvClassicSubbottom.setText(item.sub_title);
        if(TextUtils.isEmpty(item.desc)){
            getView(rootView, R.id.tv_desc).setVisibility(View.GONE);
        } else{
            getView(rootView, R.id.tv_desc).setVisibility(View.VISIBLE);
            ((TextView)getView(rootView, R.id.tv_desc)).setText(item.desc);
        }
        ivClassic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sku_id", item.sku_id);
                CoureDetailFixedTimeLocationActivity.startIntent(mContext, bundle);
            }
        });
    }

    /**
     * Builds one page per three custom classes. (n + 2) / 3 rounds up, so 7 entries give 3 pages
     * with one entry on the last. CustomPagerAdapter fills the slots later from customList.
     */
    private void initCustom(EntityCourseMainPage body) throws Exception {
        if (body.custom_class == null
                || body.custom_class.list == null
                || body.custom_class.list.size() == 0) {
            ((View) indicatorCustom.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) indicatorCustom.getParent()).setVisibility(View.VISIBLE);
        tvCustomTitle.setText(body.custom_class.title);
        tvCustomSubtitle.setText(body.custom_class.sub_title);
        List<LinearLayout> pagerList = new ArrayList<LinearLayout>();
        // Assigned before the adapter is created because CustomPagerAdapter reads customList when
        // each page is instantiated.
        customList = body.custom_class.list;
        LinearLayout view;
        //初始化pager，每页3项
        for (int i = 0; i < (customList.size() + 2) / 3; i++) {
            // Fresh page layouts are inflated on every load, so old pages are not reused across
            // refreshes.
            view = (LinearLayout) inflater.inflate(R.layout.layout_custom_course, null);
            pagerList.add(view);
        }
        // A new adapter per load also starts the running slot index at 0.
        vpCustom.setAdapter(new CustomPagerAdapter(pagerList));
        // Keeps every page alive off screen, so none is destroyed and re-instantiated on swipe.
        // The adapter fills slots from a running index that only moves forward.
        vpCustom.setOffscreenPageLimit(pagerList.size() - 1);
        indicatorCustom.setViewPager(vpCustom);
    }

    /**
     * 设置自动滚动viewpager
     */
    private void initBanner(EntityCourseMainPage body) throws Exception {
        List<ImageView> pagerList = new ArrayList<ImageView>();
        if (body == null || body == null || body.banner_list == null) {
            ((View) vp.getParent().getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) vp.getParent().getParent()).setVisibility(View.VISIBLE);
        // Stored before the adapter is set because HeadPagerAdapter reads banner_list by position
        // when each page is instantiated.
        banner_list = body.banner_list;
        ImageView view = null;
        //初始化pager
        for (int i = 0; i < banner_list.size(); i++) {
            view = (ImageView) inflater.inflate(R.layout.layout_banner_view, null);
            pagerList.add(view);
        }
        vp.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        vp.setAdapter(new HeadPagerAdapter(pagerList));
        // Auto-scroll moves to the next banner every 3000 ms.
        vp.setInterval(3000);
        vp.startAutoScroll();
        //设置指示器
        titleIndicator.setViewPager(vp);
        titleIndicator.setVisibility(banner_list.size()<=1? View.GONE : View.VISIBLE);
    }

    /**
     * Same paging as initCustom, three per page with (n + 2) / 3 pages, but it stores the section
     * url for the "all" link and passes isSlimclass = true. Items then open their url in
     * H5Activity instead of a course detail screen.
     */
    private void initSlimClass(EntityCourseMainPage body) throws Exception {
        if (body.slim_class == null
                || body.slim_class.list == null
                || body.slim_class.list.size() == 0) {
            ((View) indicatorSlimclass.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) indicatorSlimclass.getParent()).setVisibility(View.VISIBLE);
        slimclassUrl = body.slim_class.url;
        tvSlimclassTitle.setText(body.slim_class.title);
        tvSlimclassSubtitle.setText(body.slim_class.sub_title);
        List<LinearLayout> pagerList = new ArrayList<LinearLayout>();
        slimclassList = body.slim_class.list;
        LinearLayout view;
        //初始化pager，每页3项
        for (int i = 0; i < (slimclassList.size() + 2) / 3; i++) {
            view = (LinearLayout) inflater.inflate(R.layout.layout_custom_course, null);
            pagerList.add(view);
        }
        // The true flag makes CustomPagerAdapter read slimclassList and route clicks to item urls.
        vpSlimclass.setAdapter(new CustomPagerAdapter(pagerList, true));
        vpSlimclass.setOffscreenPageLimit(pagerList.size() - 1);
        indicatorSlimclass.setViewPager(vpSlimclass);
    }

    /**
     * Four entries per page: (n + 3) / 4 rounds up, so 9 entries give 3 pages with one entry on
     * the last. Unlike the other builders it does not declare throws, but the caller still wraps
     * it in try.
     */
    private void initBannerNext(EntityCourseMainPage body){
        if (body.banner_next_list == null
                || body.banner_next_list.size() == 0) {
            ((View) indicatorBannerNext.getParent()).setVisibility(View.GONE);
            return;
        }
        ((View) indicatorBannerNext.getParent()).setVisibility(View.VISIBLE);
        List<LinearLayout> pagerList = new ArrayList<LinearLayout>();
        // Assigned before the adapter is created because BannerNextAdapter reads bannerNextList
        // when it instantiates each page.
        bannerNextList = body.banner_next_list;
        LinearLayout view;
        //初始化pager，每页4项
        for (int i = 0; i < (bannerNextList.size() + 3) / 4; i++) {
            view = (LinearLayout) inflater.inflate(R.layout.layout_banner_next, null);
            pagerList.add(view);
        }
        vpBannerNext.setAdapter(new BannerNextAdapter(pagerList, true));
        vpBannerNext.setOffscreenPageLimit(pagerList.size() - 1);
        indicatorBannerNext.setViewPager(vpBannerNext);
    }

    /**
     * The host must call this before type-0 guide items or type-0 banners are tapped; otherwise
     * those taps send nothing.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * City-change hook run before the update; it only moves focus to the scroll container.
     */
    @Override
    public void beforeHandleCityUpdate(){
        requestFocus();
    }
    /**
     * Reloads the whole page through initData, which sends the current GlobalController.mCitiID.
     */
    @Override
    public void handleCityUpdate() throws Exception {
        initData();
    }
    /**
     * Identifies the clicked view by reference against the bound fields; views not listed are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if(v == mCity){
            showCityPopupWindow(v, 0);
        }else if(v == tvRightMenu){
            // The analytics event is logged before the badge is cleared and the notifications
            // screen opens.
            MobclickAgent.onEvent(getActivity(), "21007009");
            // Hides this fragment's badge; the next line casts the host to HomeActivity to hide
            // its own badge, so another host class would throw ClassCastException.
            BadgeUtils.hideBadgeView(mBVNewMsg);
            ((HomeActivity)getActivity()).hideSettingBV();
            NotificationsActivity.startIntent(getActivity(), null);
        }else if(v == mSearchText){
            MobclickAgent.onEvent(getActivity(), "21005018");
            Bundle searchBundle = new Bundle();
            // Tells SearchCourseActivity it was opened from the course search box.
            searchBundle.putBoolean("isFromSeachCourse", true);
            CommonUtil.startIntent(getActivity(), searchBundle, SearchCourseActivity.class);
        } else if (v == tvCustomAll){
            CU.startIntent(mContext, null, CustomCourseListActivity.class);
        } else if (v == tvClassicAll){
            CU.startIntent(mContext, null, ExcellentCourseActivity.class);
        } else if (v == tvSlimclassAll){
            Bundle bundle = new Bundle();
            // slimclassUrl is null until a slim section has loaded, so an early tap passes a null
            // url.
            bundle.putString("url", slimclassUrl);
            H5Activity.startIntent(mContext, bundle);
        } else if (v == tvRecommendAll){
            CU.startIntent(mContext, null, EvertydayRecommendActivity.class);
        }
    }
    @Override
    public void onRefresh() {
        initData();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                requestFocus();
            }
        }, 4000);
    }

    /**
     * Pager adapter over prebuilt four-slot pages. Each filled slot takes the next entry from
     * bannerNextList through a running index that starts at 0 and only moves forward, so pages
     * must be instantiated once each in ascending order.
     */
    private class BannerNextAdapter extends PagerAdapter {
        private List<EntityCourseMainPage.BannerNextEntity> dataList = new ArrayList<EntityCourseMainPage.BannerNextEntity>();
        private List<LinearLayout> pagerList;
        private BitmapUtils bitmapUtils;
        private boolean isSlimclass;
        /**
         * Shared slot counter for every page of this adapter; showCustom moves it forward by one
         * per filled slot and nothing resets it.
         */
        private int index;

        public BannerNextAdapter(List<LinearLayout> pagerList) {
            this.pagerList = pagerList;
            bitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(),R.drawable.pic_default);
        }

        public BannerNextAdapter(List<LinearLayout> pagerList, boolean isSlimclass) {
            this(pagerList);
            this.isSlimclass = isSlimclass;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout linearLayout = pagerList.get(position);
            LinearLayout view1 = (LinearLayout) linearLayout.findViewById(R.id.ll_custom_1);
            LinearLayout view2 = (LinearLayout) linearLayout.findViewById(R.id.ll_custom_2);
            LinearLayout view3 = (LinearLayout) linearLayout.findViewById(R.id.ll_custom_3);
            LinearLayout view4 = (LinearLayout) linearLayout.findViewById(R.id.ll_custom_4);
            final ImageView ivCustom1 = (ImageView) view1.findViewById(R.id.iv_custom_1);
            final TextView tvCustom1 = (TextView) view1.findViewById(R.id.tv_custom_1);
            final TextView tvCustomSub1 = (TextView) view1.findViewById(R.id.tv_custom_sub_1);
            final ImageView ivCustom2 = (ImageView) view2.findViewById(R.id.iv_custom_2);
            final TextView tvCustom2 = (TextView) view2.findViewById(R.id.tv_custom_2);
            final TextView tvCustomSub2 = (TextView) view2.findViewById(R.id.tv_custom_sub_2);
            final ImageView ivCustom3 = (ImageView) view3.findViewById(R.id.iv_custom_3);
            final TextView tvCustom3 = (TextView) view3.findViewById(R.id.tv_custom_3);
            final TextView tvCustomSub3 = (TextView) view3.findViewById(R.id.tv_custom_sub_3);
            final ImageView ivCustom4 = (ImageView) view4.findViewById(R.id.iv_custom_4);
            final TextView tvCustom4 = (TextView) view4.findViewById(R.id.tv_custom_4);
            final TextView tvCustomSub4 = (TextView) view4.findViewById(R.id.tv_custom_sub_4);
            // Reads the list as it stands when the page is instantiated, not a copy made when the
            // adapter was built.
            dataList = bannerNextList;
            // Number of full pages and leftover entries; position == totlePage marks the partial
            // last page. For 9 entries, totlePage = 2 and leftItem = 1, so page 2 fills slot 1 and
            // hides slots 2 to 4. For 8 entries there is no page 2, and pages 0 and 1 take the
            // full branch.
            int totlePage = dataList.size() / 4;
            int leftItem = dataList.size() % 4;

            if (position == totlePage) {
                switch (leftItem) {
                case 0:
                    showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                    showCustom(view2, ivCustom2, tvCustom2, tvCustomSub2);
                    showCustom(view3, ivCustom3, tvCustom3, tvCustomSub3);
                    showCustom(view4, ivCustom4, tvCustom4, tvCustomSub4);
                    break;
                case 1:
                    showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                    // INVISIBLE rather than GONE keeps the unused slots' space in the row.
                    view2.setVisibility(View.INVISIBLE);
                    view3.setVisibility(View.INVISIBLE);
                    view4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                    showCustom(view2, ivCustom2, tvCustom2, tvCustomSub2);
                    view3.setVisibility(View.INVISIBLE);
                    view4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                    showCustom(view2, ivCustom2, tvCustom2, tvCustomSub2);
                    showCustom(view3, ivCustom3, tvCustom3, tvCustomSub3);
                    view4.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
                }
            } else {
                showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                showCustom(view2, ivCustom2, tvCustom2, tvCustomSub2);
                showCustom(view3, ivCustom3, tvCustom3, tvCustomSub3);
                showCustom(view4, ivCustom4, tvCustom4, tvCustomSub4);
            }

            // The prebuilt page is added and returned as its own key, which isViewFromObject
            // compares by identity.
            container.addView(pagerList.get(position));
            return pagerList.get(position);
        }

        /**
         * Returns at once on a null or empty list. Otherwise it takes the entry at the running
         * index and shows its image and title with the subtitle hidden. Type "10" opens the entry
         * url in H5Activity, type "2" opens FindCoachActivity, and other types do nothing. An
         * index past the end throws, is printed, and is reported to MobclickAgent.
         */
        private void showCustom(LinearLayout view, ImageView ivCustom1, TextView tvCustom1, TextView tvCustomSub1){
            if(dataList == null || dataList.size() == 0)
                return;
            try {
                final EntityCourseMainPage.BannerNextEntity item = dataList.get(index++);
                bitmapUtils.display(ivCustom1,item.pic_url);
                tvCustom1.setText(item.title);
                tvCustomSub1.setVisibility(View.GONE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if ("10".equals(item.type)) {
                            bundle.putString("url", item.url);
                            H5Activity.startIntent(mContext, bundle);
                        } else if ("2".equals(item.type)) {
                            FindCoachActivity.startIntent(getActivity(), null);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getActivity(), e);
            }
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
            // Only detaches the page; it stays in pagerList and can be added again later.
            container.removeView(pagerList.get(position));
        }
    }

    /**
     * Pager adapter over prebuilt three-slot pages, shared by the custom and slim sections. The
     * flag chooses the source list and the click target, and slots are filled from a running index
     * like BannerNextAdapter's.
     */
    private class CustomPagerAdapter extends PagerAdapter {
        private List<EntityCourseMainPage.CustomClassEntity.ListEntity> dataList = new ArrayList<EntityCourseMainPage.CustomClassEntity.ListEntity>();
        private List<LinearLayout> pagerList;
        private BitmapUtils bitmapUtils;
        private boolean isSlimclass;
        /**
         * Shared slot counter for every page of this adapter; each filled slot moves it forward by
         * one and nothing resets it.
         */
        private int index;

        public CustomPagerAdapter(List<LinearLayout> pagerList) {
            this.pagerList = pagerList;
            bitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(),R.drawable.pic_default);
        }

        public CustomPagerAdapter(List<LinearLayout> pagerList, boolean isSlimclass) {
            this(pagerList);
            this.isSlimclass = isSlimclass;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout linearLayout = pagerList.get(position);
            LinearLayout view1 = (LinearLayout) linearLayout.findViewById(R.id.ll_custom_1);
            LinearLayout view2 = (LinearLayout) linearLayout.findViewById(R.id.ll_custom_2);
            LinearLayout view3 = (LinearLayout) linearLayout.findViewById(R.id.ll_custom_3);
            final ImageView ivCustom1 = (ImageView) view1.findViewById(R.id.iv_custom_1);
            final TextView tvCustom1 = (TextView) view1.findViewById(R.id.tv_custom_1);
            final TextView tvCustomSub1 = (TextView) view1.findViewById(R.id.tv_custom_sub_1);
            final ImageView ivCustom2 = (ImageView) view2.findViewById(R.id.iv_custom_2);
            final TextView tvCustom2 = (TextView) view2.findViewById(R.id.tv_custom_2);
            final TextView tvCustomSub2 = (TextView) view2.findViewById(R.id.tv_custom_sub_2);
            final ImageView ivCustom3 = (ImageView) view3.findViewById(R.id.iv_custom_3);
            final TextView tvCustom3 = (TextView) view3.findViewById(R.id.tv_custom_3);
            final TextView tvCustomSub3 = (TextView) view3.findViewById(R.id.tv_custom_sub_3);

            // Chooses the list when each page is built, so it reflects the field's value at that
            // moment.
            if (isSlimclass) {
                dataList = slimclassList;
            } else {
                dataList = customList;
            }
            // For 7 entries, totlePage = 2 and leftItem = 1, so page 2 fills slot 1 and hides
            // slots 2 and 3. For a multiple of three there is no page at index totlePage, so every
            // page takes the full branch.
            int totlePage = dataList.size() / 3;
            int leftItem = dataList.size() % 3;

            if (position == totlePage) {
                switch (leftItem) {
                case 0:
                    showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                    showCustom(view2, ivCustom2, tvCustom2, tvCustomSub2);
                    showCustom(view3, ivCustom3, tvCustom3, tvCustomSub3);
                    break;
                case 1:
                    showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                    // INVISIBLE keeps the empty slots' space in the row.
                    view2.setVisibility(View.INVISIBLE);
                    view3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                    showCustom(view2, ivCustom2, tvCustom2, tvCustomSub2);
                    view3.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
                }
            } else {
                showCustom(view1, ivCustom1, tvCustom1, tvCustomSub1);
                showCustom(view2, ivCustom2, tvCustom2, tvCustomSub2);
                showCustom(view3, ivCustom3, tvCustom3, tvCustomSub3);
            }

            container.addView(pagerList.get(position));
            return pagerList.get(position);
        }

        /**
         * Fills one slot from the entry at the running index with image, title and subtitle. A
         * slim-class slot opens the entry url in H5Activity. A custom-class slot passes its sku_id
         * bundle and CoureDetailFixedTimeLocationActivity to CU.startIntent. Failures such as an
         * index past the end are printed and reported to MobclickAgent.
         */
        private void showCustom(LinearLayout view, ImageView ivCustom1, TextView tvCustom1, TextView tvCustomSub1) {
            if (dataList == null || dataList.size() == 0)
                return;
            try {
                final EntityCourseMainPage.CustomClassEntity.ListEntity item = dataList.get(index++);
                bitmapUtils.display(ivCustom1,item.pic_url);
                tvCustom1.setText(item.title);
                tvCustomSub1.setText(item.sub_title);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (isSlimclass) {
                            bundle.putString("url", item.url);
                            H5Activity.startIntent(mContext, bundle);
                        } else {
                            bundle.putString("sku_id", item.sku_id);
                            CU.startIntent(mContext, bundle, CoureDetailFixedTimeLocationActivity.class);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getActivity(), e);
            }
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
            container.removeView(pagerList.get(position));
        }
    }
    /**
     * Pager adapter for the top banner with one prebuilt ImageView per banner_list entry. The
     * image and click target are resolved from banner_list by the page position.
     */
    private class HeadPagerAdapter extends PagerAdapter {
        private List<ImageView> pagerList;
        private BitmapUtils bitmapUtils;
        public HeadPagerAdapter(List<ImageView> pagerList) {
            super();
            this.pagerList = pagerList;
            bitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(),R.drawable.pic_train_default);
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = pagerList.get(position);;
            // Looks up banner_list by position, so the list must still match the page count set up
            // in initBanner.
            bitmapUtils.display(imageView,banner_list.get(position).pic_url);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    String url = banner_list.get(position).url;
                    String type = banner_list.get(position).type;
                    // A null type ignores the tap. Type "1" opens the url in H5Activity when the
                    // url is non-empty. Type "0" routes by key and val. Any other type does
                    // nothing.
                    if (type==null)    return;
                    if(type.compareTo("1")==0){  //h5跳转
                        if(!TextUtils.isEmpty(url)){
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            H5Activity.startIntent(getActivity(), bundle);
                        }
                    }else if(type.compareTo("0")==0){  //广告条跳转
                        // With an empty val, key is parsed as the Message code and sent to
                        // mHandler, and errors are ignored. Otherwise key "0" opens a coach by
                        // numeric id, and key "3" or "6" opens a course by sku_id.
                        String key = banner_list.get(position).key;
                        String val = banner_list.get(position).val;
                        if(TextUtils.isEmpty(val)){
                            try{
                                Message msg = Message.obtain();
                                msg.what = Integer.parseInt(key);
                                msg.obj = val;
                                mHandler.dispatchMessage(msg);
                            }
                            catch(Exception e){}
                        }else if(key.compareTo("0")==0){//跳到教练详情页面
                            Bundle bundle = new Bundle();
                            // val is parsed as an int outside any try, so a non-numeric coach id
                            // throws from the click.
                            bundle.putInt("COACH_ID", Integer.parseInt(val));
                            bundle.putBoolean("COACH_DETAIL", false);
                            DealApi.fromWhere = "m_ad_coach_banner";
                            CoachDetailActivity.startIntent(mContext,bundle);
                            MobclickAgent.onEvent(mContext, "21017008");
                        }else if(key.compareTo("3")==0){//3,跳到课程详情页面
                            DealApi.fromWhere = "m_ad_training_banner_sku";
                            Bundle bundle = new Bundle();
                            bundle.putString("sku_id", val);
                            CoureDetailFixedTimeLocationActivity.startIntent(getActivity(), bundle);
                            MobclickAgent.onEvent(mContext, "21017006");
                        }else if(key.compareTo("6")==0){//6,跳到课程详情页面
                            DealApi.fromWhere = "m_ad_training_banner_sku";
                            Bundle bundle = new Bundle();
                            bundle.putString("sku_id", val);
                            CoureDetailFixedTimeLocationActivity.startIntent(getActivity(), bundle);
                            MobclickAgent.onEvent(mContext, "21017006");
                        }

                    }
                }
            });

            // Adds the prebuilt ImageView and returns the same view as the page key.
            container.addView(imageView);
            return pagerList.get(position);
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
            container.removeView(pagerList.get(position));
        }
    }
    /**
     * Routes an EntityMainPageItem by its numeric type. Type 1 opens the SKU or SPU list, type 2
     * opens the Saturday sport day screen, and type 3 opens the value as an H5 url. Other types do
     * nothing. Types 1 and 2 pass title and value and log the same analytics event.
     */
    private void clickType(EntityMainPage.EntityMainPageItem obj){
        Bundle bundle = new Bundle();
        switch (obj.type) {
           case 1:
               bundle.putString("title", obj.title);
               bundle.putString("value", obj.value);
               try{
                // mapLink is placed in the bundle for type 1 only; any failure while adding it is
                // ignored.
                bundle.putSerializable("map_link", mapLink);
               }catch(Exception e){}

               boolean isSKU = false;
               try{
                   // The check is case-insensitive. For example, "cat=5&SKU=1" lowercases to
                   // contain "sku=1", so the SKU list opens; a null value leaves isSKU false and
                   // opens the SPU list.
                   isSKU = obj.value.toLowerCase().contains("sku=1");
               }catch(Exception e){}

               CommonUtil.startIntent(getActivity(), bundle, isSKU ? CourseSKUListActivity.class : CourseSPUListActivity.class);
               MobclickAgent.onEvent(getActivity(), "21005020");
               break;
           case 2:
               bundle.putString("title", obj.title);
               bundle.putString("value", obj.value);
               try{
                   isSKU = obj.value.toLowerCase().contains("sku=1");
               }catch(Exception e){}
               CommonUtil.startIntent(getActivity(), bundle, SatSportDayActivity.class);
               MobclickAgent.onEvent(getActivity(), "21005020");
               break;
           case 3://h5链接
               bundle.putString("name", obj.title);
               bundle.putString("url", obj.value);
               H5Activity.startIntent(getActivity(), bundle);
               break;
        }
    }

    /**
     * Null-checked because mScroll is cleared in onDestroyView while the delayed task from
     * onRefresh can still run afterwards.
     */
    private void requestFocus(){
        if(mScroll != null)
            mScroll.requestFocus();
    }
    @Override
    public void onDestroyView() {
        rootView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if(mScroll != null){
            mScroll.removeOnRefreshListenerByCustom();
            mScroll = null;
        }
        if (vp != null){
            // Auto-scroll is stopped before the adapter is removed and the field is cleared.
            vp.stopAutoScroll();
            vp.setAdapter(null);
            vp = null;
        }
        tvLeftCity = null;
        if(mCity != null){
            mCity.setOnClickListener(null);
            mCity = null;
        }
        if(tvRightMenu != null){
            tvRightMenu.setOnClickListener(null);
            tvRightMenu = null;
        }
        if(mSearchText != null){
            mSearchText.setOnClickListener(null);
            mSearchText = null;
        }
        if(titleIndicator!=null) {
            titleIndicator.setOnPageChangeListener(null);
            titleIndicator = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CourseMainpageFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseMainpageFragment");
    }
}
