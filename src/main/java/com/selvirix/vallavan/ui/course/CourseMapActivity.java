/*
 * Shows training courses at stadiums near a point on a Baidu map, with a pager of stadium cards
 * below the map and a row of sport-type filter chips. The search point starts at the device
 * location, can be replaced by "lat"/"lon" intent extras, and then follows the map centre as the
 * user pans. initData sends a location query and starts a radar animation at the same time. The
 * response and the end of the animation each set a flag and call onComplete, which rebuilds the
 * pages and markers only once both flags are set. The shared index pos keeps the selected page and
 * the highlighted marker in step, whether the change comes from a swipe, a marker tap or a reload.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selvirix.vallavan.adapter.RadiusCornorBitmapLoadCallBack;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.train.EntityTrainConf;
import com.selvirix.vallavan.entity.train.EntityTrainListByLocation;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.common.SearchMapActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseMapActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {

    /**
     * Fields are bound in onCreate. Some, such as mMapRaida and imgSearch, are also used by the
     * animation listener, so initAnim must run after they are assigned.
     */
    private ImageView imgMark;
    private ImageView imgSearch;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private ViewPager mViewPager;
    private EditText mSearchText;
    private PagerAdapter mAdapter;
    private TextView mDefPos;
    private TextView mTip;
    private ImageView mMapBg, mMapRaida;

    /**
     * Stadiums from the last response. After initListViews it holds only entries with coordinates,
     * so an index into it is also a page index and a marker's "pos" extra.
     */
    private List<EntityTrainListByLocation.StadiumItem> mLocList = new ArrayList<>();

    /**
     * Centre used for the next query. It is overwritten by intent extras, the default-position
     * button and every map movement.
     */
    private double searchLon;
    private double searchLat;
    /**
     * Index of the selected stadium, shared by the pager, the highlight marker and the marker
     * click handler.
     */
    private int pos;

    /**
     * Last integer zoom level seen. The radius text is recomputed only when a finished map move
     * lands on a different level.
     */
    private int defZoom = 15;
    private BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    private BitmapDescriptor posIcon = BitmapDescriptorFactory.fromResource(R.drawable.position);

    /**
     * Marker bitmaps keyed by a prefix plus a number: "dotN" for small markers and "sport" plus a
     * stadium_code for the highlighted one.
     */
    private static final HashMap<String, BitmapDescriptor> iconMap = new HashMap<>();

    static {
        iconMap.put("dot1", BitmapDescriptorFactory.fromResource(R.drawable.dot01));
        iconMap.put("dot2", BitmapDescriptorFactory.fromResource(R.drawable.dot02));
        iconMap.put("dot3", BitmapDescriptorFactory.fromResource(R.drawable.dot03));
        iconMap.put("dot4", BitmapDescriptorFactory.fromResource(R.drawable.dot04));
        iconMap.put("dot5", BitmapDescriptorFactory.fromResource(R.drawable.dot05));
        iconMap.put("dot6", BitmapDescriptorFactory.fromResource(R.drawable.dot06));
        iconMap.put("dot7", BitmapDescriptorFactory.fromResource(R.drawable.dot07));
        iconMap.put("dot8", BitmapDescriptorFactory.fromResource(R.drawable.dot08));
        iconMap.put("dot9", BitmapDescriptorFactory.fromResource(R.drawable.dot09));

        iconMap.put("sport0", BitmapDescriptorFactory.fromResource(R.drawable.sport_0));
        iconMap.put("sport2", BitmapDescriptorFactory.fromResource(R.drawable.sport_2));
        iconMap.put("sport8", BitmapDescriptorFactory.fromResource(R.drawable.sport_8));
        iconMap.put("sport32", BitmapDescriptorFactory.fromResource(R.drawable.sport_32));
        iconMap.put("sport1073741824", BitmapDescriptorFactory.fromResource(R.drawable.sport_1073741824));
        iconMap.put("sport1", BitmapDescriptorFactory.fromResource(R.drawable.sport_1));
        iconMap.put("sport16", BitmapDescriptorFactory.fromResource(R.drawable.sport_16));
        iconMap.put("sport4", BitmapDescriptorFactory.fromResource(R.drawable.sport_4));
        iconMap.put("sport512", BitmapDescriptorFactory.fromResource(R.drawable.sport_512));
        iconMap.put("sport256", BitmapDescriptorFactory.fromResource(R.drawable.sport_256));
        iconMap.put("sport128", BitmapDescriptorFactory.fromResource(R.drawable.sport_128));
        iconMap.put("sport64", BitmapDescriptorFactory.fromResource(R.drawable.sport_64));
        iconMap.put("sport131072", BitmapDescriptorFactory.fromResource(R.drawable.sport_131072));
        iconMap.put("sport262144", BitmapDescriptorFactory.fromResource(R.drawable.sport_262144));
    }

    /**
     * Maps a stadium_code to a dot index; updateData adds one to it, so a value of 7 selects
     * "dot8".
     */
    private static final HashMap<Integer, Integer> sport2dot = new HashMap<>();

    static {
        sport2dot.put(0, 7);
        sport2dot.put(1, 7);
        sport2dot.put(2, 1);
        sport2dot.put(4, 0);
        sport2dot.put(8, 6);
        sport2dot.put(16, 3);
        sport2dot.put(32, 8);
        sport2dot.put(64, 5);
        sport2dot.put(128, 6);
        sport2dot.put(256, 4);
        sport2dot.put(512, 2);
        sport2dot.put(1073741824, 0);
        sport2dot.put(131072, 7);
        sport2dot.put(262144, 5);
    }

    private RadiusCornorBitmapLoadCallBack radiusCallback;
    private BitmapUtils mBitmapUtils;
    private Context mContext;
    /**
     * Search radius in metres sent with each query. It keeps 5000 if the projection call in
     * onCreate throws.
     */
    private int nRadius = 5000;
    /**
     * Radius in pixels of the circular map background, half its smaller side. It stays 0 until the
     * delayed task in onCreate runs.
     */
    private int mMapBgRadius = 0;
    private LayoutInflater mInflater;
    /**
     * When false, course bodies hide their "more" link. initListViews sets it to true and the
     * popup builder sets it to false.
     */
    private boolean showMoreCourse = true;
    private LinearLayout selectedLiner;

    /**
     * Total animation length in milliseconds. The fade-out starts 1000 ms before the end, so both
     * animations finish together.
     */
    private static final int mAnimMS = 3000;
    private AnimationSet mAnimSet;
    /**
     * isAnimEnd and isHttpEnd form the gate in onComplete. initData clears both and each half sets
     * its own flag.
     */
    private boolean isAnimEnd = false;
    private boolean isHttpEnd = false;
    /**
     * Incremented per request. Each callback compares its captured value to this field so that
     * responses from superseded requests are dropped.
     */
    private int mRequestSeq = 0;
    public List<View> mListViews;
    boolean flag = false;

    /**
     * Builds the views and the empty pager, sets the map's zoom and listeners, and applies the
     * start position (device location first, then the intent). After 500 ms it derives the radius
     * and fires the first query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentLayout(R.layout.course_map);
        mapView = (MapView) getView(R.id.mapview_fixed_place);
        mSearchText = (EditText) findViewById(R.id.etSearch);
        mSearchText.setHint(Html.fromHtml("在当前地图中心点附近"));
        mSearchText.setFocusable(false);
        mSearchText.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeping three pages on each side attached, together with padding that is not clipped,
        // lets neighbouring cards show beside the current one.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(UIUtils.dip2px(10));
        mViewPager.setClipToPadding(false);
        initListViews();
        initAdapter();

        mBaiduMap = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(defZoom);
        mBaiduMap.setMapStatus(zoomUpdate);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // pos is still 0 here and mLocList is empty, so the pager has no pages yet.
        mViewPager.setCurrentItem(pos);

        // With an empty list this clears the map and adds only the device-position marker. The
        // highlight lookup throws inside setHighlightPosition and is ignored there.
        updateData();

        imgMark = (ImageView) findViewById(R.id.map_mark);
        imgMark.setOnClickListener(this);

        imgSearch = (ImageView) findViewById(R.id.map_search);
        imgSearch.setOnClickListener(this);
        mTip = (TextView) findViewById(R.id.tip);

        mDefPos = (TextView) findViewById(R.id.def_pos);
        mDefPos.setOnClickListener(this);

        mMapRaida = (ImageView) findViewById(R.id.map_raida);
        mMapBg = (ImageView) findViewById(R.id.map_bg);
        radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(this);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.def_course);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.def_course);

        // default position
        searchLat = mappcontext.Latitude;
        searchLon = mappcontext.Longitude;

        // Must follow the defaults just above so that valid extras override them.
        handleIntent();

        MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(searchLat, searchLon));
        mBaiduMap.setMapStatus(centerUpdate);
        initViews();
        initAnim();

        // getWidth and getHeight return 0 before layout has run, so the radius is read after a
        // delay. The first query starts only from here.
        mMapBg.postDelayed(new Runnable() {

            @Override
            public void run() {
                mMapBgRadius = Math.min(mMapBg.getWidth(), mMapBg.getHeight()) / 2;
                try {
                    // Dividing a radius in pixels by pixels per metre gives metres. For example,
                    // 300 px / 0.06 px per m gives 5000 m, shown as "周边5.0公里".
                    float pix_meter = mBaiduMap.getProjection().metersToEquatorPixels(1);
                    nRadius = (int) (mMapBgRadius / pix_meter);
                } catch (Exception e) {

                }
                mTip.setText(String.format("周边%.1f公里", nRadius / 1000.0));
                initData();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu's MapView needs the host's resume, pause and destroy calls forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears overlays and listeners before the MapView is destroyed, so no marker or status
        // callback can reach this activity afterwards.
        mBaiduMap.clear();
        mBaiduMap.removeMarkerClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(null);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Reads the centre from string extras. Longitude is parsed first, so if latitude is missing or
     * malformed the new longitude is kept while latitude keeps its default. A missing extra makes
     * parseDouble throw, which is caught.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        try {
            searchLon = Double.parseDouble(intent.getStringExtra("lon"));
            searchLat = Double.parseDouble(intent.getStringExtra("lat"));
        } catch (Exception e) {
        }
    }

    /**
     * Spins the radar image three full turns over 3000 ms while it fades from 2000 ms to 3000 ms.
     * The end listener hides it and reports the animation half of the gate.
     */
    private void initAnim() {
        mAnimSet = new AnimationSet(true);
        // 旋转
        Animation rotateAnim = new RotateAnimation(0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(mAnimMS);
        rotateAnim.setFillAfter(false);
        mAnimSet.addAnimation(rotateAnim);

        // 渐隐
        Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(mAnimMS - 1000);
        fadeOut.setDuration(1000);
        mAnimSet.addAnimation(fadeOut);

        mAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mMapRaida.setVisibility(View.VISIBLE);
                // The search button stays hidden while a query is running. onMapStatusChangeFinish
                // shows it again after the user moves the map.
                imgSearch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMapRaida.setVisibility(View.GONE);
                isAnimEnd = true;
                onComplete();
            }
        });
    }

    /**
     * Adds an "全部" chip tagged 0 and selects it, then one chip per configured sport type tagged
     * with its id. The selected chip's tag is sent as the sport filter in initData.
     */
    private void initViews() {
        findViewById(R.id.top).setOnClickListener(this);
        findViewById(R.id.my_back).setOnClickListener(this);
        LinearLayout sportContainer = (LinearLayout) findViewById(R.id.sport_type);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ArrayList<EntityTrainConf.EntityTrainType> sportList = GlobalController.mTrainConf.train_type_list;
        LinearLayout linerAll = getLiner(0, "全部");
        linerAll.setLayoutParams(lp);
        sportContainer.addView(linerAll);
        selectedLiner = linerAll;
        selectedLiner.setSelected(true);
        for (EntityTrainConf.EntityTrainType sport : sportList) {
            LinearLayout liner = getLiner(sport.id, sport.name);
            liner.setLayoutParams(lp);
            sportContainer.addView(liner);
        }
    }

    /**
     * Every chip shares this activity as click listener. onClick finds chips by the root view id
     * of the inflated layout and reads the filter value from the tag.
     */
    private LinearLayout getLiner(Integer id, String name) {
        LinearLayout liner = (LinearLayout) mInflater.inflate(R.layout.layout_map_sport_type, null);
        TextView txt = (TextView) liner.findViewById(R.id.txt);
        txt.setText(name);
        liner.setTag(id);
        liner.setOnClickListener(this);
        return liner;
    }

    /**
     * Rebuilds one page per stadium that has both coordinates and replaces mLocList with that
     * filtered list, which keeps page, list and marker indices aligned. Each page shows the header
     * and only the first course. A stadium with no courses gets a header-only page.
     */
    private void initListViews() {
        mListViews = new ArrayList<>();
        // Reset so the cards on the pager show the "more" link again after a popup has turned it
        // off.
        showMoreCourse = true;
        List<EntityTrainListByLocation.StadiumItem> located = new ArrayList<>();
        for (EntityTrainListByLocation.StadiumItem item : mLocList) {
            if (item.lat == null || item.lon == null)
                continue;
            located.add(item);
            ScrollView tmpContainer = (ScrollView) mInflater.inflate(R.layout.course_map_viewpager, null);
            LinearLayout tmp = (LinearLayout) tmpContainer.findViewById(R.id.ll_address_name);
            LinearLayout mHead = (LinearLayout) tmp.findViewById(R.id.item_head);
            TextView tvName = (TextView) mHead.findViewById(R.id.tv_stadium_name);
            tvName.setText(item.stadium_name);
            TextView tvDist = (TextView) mHead.findViewById(R.id.tv_stadium_dist);
            tvDist.setText(item.distance);
            try {
                View body = initCourseBody(item, 0);
                if (body != null)
                    tmp.addView(body);
            } catch (NullPointerException e) {
            }
            mListViews.add(tmpContainer);
        }
        mLocList = located;
    }

    /**
     * Returns null when the stadium has no courses. Otherwise it builds a card for the course at
     * trainIndex; tapping the card opens the course detail with that course's id.
     */
    private View initCourseBody(EntityTrainListByLocation.StadiumItem item, int trainIndex) {
        View v = null;
        final List<EntityTrainListByLocation.TrainItem> data = item.train_list;
        if (data != null && data.size() != 0) {
            v = mInflater.inflate(R.layout.item_course_map, null);
            final EntityTrainListByLocation.TrainItem obj = data.get(trainIndex);

            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(obj.name);
            TextView subTitle = (TextView) v.findViewById(R.id.sub_title);
            subTitle.setText(obj.class_time);

            ImageView img = (ImageView) v.findViewById(R.id.img);
            mBitmapUtils.display(img, obj.home_page_pic_thumb, radiusCallback);

            TextView txtPrice = (TextView) v.findViewById(R.id.price);
            // Both prices are built by the same helper, styled at 17 dp and 15 dp with different
            // colours, and the raw price is struck through.
            String price = CommonUtil.buildYuanFromCentString(obj.price);
            Spannable span = new SpannableString(price);
            span.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(17)), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#50D2C2")), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtPrice.setText(span);

            TextView txtRawPrice = (TextView) v.findViewById(R.id.raw_price);
            String rawPrice = CommonUtil.buildYuanFromCentString(obj.raw_price);
            Spannable spanRaw = new SpannableString(rawPrice);
            spanRaw.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(15)), 0, rawPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanRaw.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 0, rawPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtRawPrice.setText(spanRaw);
            txtRawPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            TextView mMoreCourse = (TextView) v.findViewById(R.id.more_course);
            // The stadium is stored in the tag so the shared onClick can build the popup listing
            // all its courses.
            mMoreCourse.setTag(item);
            mMoreCourse.setOnClickListener(this);
            // The link is shown only on pager cards (showMoreCourse is true) and only when there
            // is more than one course to list.
            mMoreCourse.setVisibility(showMoreCourse && data.size() != 1 ? View.VISIBLE : View.GONE);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "21027004");// 事件统计:点击进入体验课
                    Bundle bundle = new Bundle();
                    bundle.putString("sku_id", obj.id);
                    CU.startIntent(CourseMapActivity.this, bundle, CoureDetailFixedTimeLocationActivity.class);
                }
            });
        }
        return v;
    }

    /**
     * Serves the views prebuilt in mListViews. onComplete creates a new adapter after each rebuild
     * instead of mutating this one.
     */
    private void initAdapter() {
        mAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return mListViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(mListViews.get(position), 0);
                return mListViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try {
                    // Removes the view from whatever parent holds it. Any exception, such as an
                    // index left over from an older list, is printed and ignored.
                    View v = mListViews.get(position);
                    ((ViewGroup) v.getParent()).removeView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * http request
     */
    public void initData() {
        // Clears the list and, if the previous round had set both flags, rebuilds with no
        // stadiums. This empties the pager and markers before the new query. isAnimEnd is reset
        // only after this call, which is why the clear can run.
        mLocList = new ArrayList<>();
        onComplete();
        isAnimEnd = false;
        mMapRaida.startAnimation(mAnimSet);
        isHttpEnd = false;
        final int seq = ++mRequestSeq;
        Type type = new TypeToken<BaseEntityBody<EntityTrainListByLocation>>() {
        }.getType();
        // Parameters are sent as strings: city, the current centre, the selected chip's tag, the
        // radius in metres and "distance".
        mController.getTrainListByLocation("" + GlobalController.mCitiID, "" + searchLon, "" + searchLat, "" + selectedLiner.getTag(),
                "" + nRadius, "distance", new GenericCallbackForObj<EntityTrainListByLocation>(type) {

                    @Override
                    public void onSuccessForObj(EntityTrainListByLocation body) throws Exception {
                        if (seq != mRequestSeq)
                            return;
                        // Only this success path keeps results. Failure and a response without a
                        // success code both complete with an empty list, so the animation still
                        // leads to a rebuild.
                        mLocList = body.stadiumlist;
                        isHttpEnd = true;
                        onComplete();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) throws Exception {
                        super.onFailure(exception, message);
                        if (seq != mRequestSeq)
                            return;
                        isHttpEnd = true;
                        mLocList = new ArrayList<>();
                        onComplete();
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase entityBase) throws Exception {
                        super.onSuccessWithoutSuccessCode(entityBase);
                        if (seq != mRequestSeq)
                            return;
                        isHttpEnd = true;
                        mLocList = new ArrayList<>();
                        onComplete();
                    }
                });
    }

    /**
     * Runs from both the response and the animation end and acts only on the second of them. It
     * rebuilds pages, selects the first stadium and redraws the markers.
     */
    private void onComplete() {
        if (isHttpEnd && isAnimEnd) {
            initListViews();
            initAdapter();
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            pos = 0;
            mViewPager.setCurrentItem(pos, true);
            updateData();
            imgSearch.setVisibility(View.GONE);
        }
    }

    /**
     * The device-location marker carries no extra info. onMarkerClick uses that to treat a tap on
     * it as the default-position button.
     */
    private void setRawPosition() {
        LatLng point = new LatLng(mappcontext.Latitude, mappcontext.Longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(point).draggable(false);
        markerOptions.icon(posIcon);
        mBaiduMap.addOverlay(markerOptions);
    }

    /**
     * Adds the selected stadium's marker using its stadium_code's "sport" icon, falling back to
     * "sport0" if setting the icon throws. An empty list or out-of-range pos is ignored.
     */
    private void setHighlightPosition() {
        try {
            LatLng point = getLatLng(mLocList.get(pos).lat, mLocList.get(pos).lon);
            MarkerOptions markerOptions = new MarkerOptions().position(point).draggable(false);
            Bundle bundle = new Bundle();
            bundle.putInt("pos", pos);
            markerOptions.extraInfo(bundle);
            try {
                markerOptions.icon(iconMap.get("sport" + mLocList.get(pos).stadium_code));
            } catch (Exception e) {
                markerOptions.icon(iconMap.get("sport" + 0));
            }
            mBaiduMap.addOverlay(markerOptions);
        } catch (Exception e) {

        }
    }

    /**
     * Clears every overlay, adds a dot for each stadium except the selected one with its index as
     * "pos", then adds the device marker and the highlighted marker last.
     */
    private void updateData() {
        mBaiduMap.clear();
        // add sub radid position marker
        int index = 0;
        for (EntityTrainListByLocation.StadiumItem item : mLocList) {
            if (index == pos) {
                index++;
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("pos", index);
            LatLng pt = getLatLng(item.lat, item.lon);
            Integer sportDotIdx = 8;
            try {
                // A code missing from sport2dot makes the unboxing throw, so the default of 8
                // (dot8) is kept. Code 4 maps to 0, giving dot1.
                sportDotIdx = (sport2dot.get(item.stadium_code) % 9) + 1;
            } catch (Exception e) {

            }
            OverlayOptions overlayOptions = new MarkerOptions().position(pt).icon(iconMap.get("dot" + sportDotIdx)).draggable(false)
                    .extraInfo(bundle);
            mBaiduMap.addOverlay(overlayOptions);
            index++;
        }

        setRawPosition();
        setHighlightPosition();
    }

    /**
     * Parses stadium coordinates and falls back to the search centre when either is null or
     * malformed. If only latitude fails, the parsed longitude is kept with the search latitude.
     */
    private LatLng getLatLng(String lat, String lon) {
        Double doubleLon = searchLon;
        Double doubleLat = searchLat;
        try {
            doubleLon = Double.parseDouble(lon);
            doubleLat = Double.parseDouble(lat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LatLng(doubleLat, doubleLon);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Swipes and programmatic setCurrentItem both land here, so the highlight always follows the
     * visible page.
     */
    @Override
    public void onPageSelected(int position) {
        pos = position;
        updateData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top:
            case R.id.etSearch:
                MobclickAgent.onEvent(this, "21027002");
                // The centre is passed as double extras.
                Intent intent = new Intent(CourseMapActivity.this, SearchMapActivity.class);
                intent.putExtra("lon", searchLon);
                intent.putExtra("lat", searchLat);
                startActivity(intent);
                break;
            case R.id.my_back:
                doFinish();
                break;
            case R.id.def_pos:
                // Does nothing when the centre already equals the device location. Otherwise it
                // recentres and reloads, which also clears any earlier chip-independent pan.
                if (searchLon == mappcontext.Longitude && searchLat == mappcontext.Latitude)
                    return;
                searchLon = mappcontext.Longitude;
                searchLat = mappcontext.Latitude;
                MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(searchLat, searchLon));
                mBaiduMap.setMapStatus(centerUpdate);
                initData();
                break;
            case R.id.map_search:
                MobclickAgent.onEvent(this, "21027001");// 事件统计:点击搜索
                initData();
                break;
            case R.id.more_course:
                // Set before building the popup so its course cards hide their own "more" link. It
                // stays false until the next page rebuild.
                showMoreCourse = false;
                EntityTrainListByLocation.StadiumItem item = (EntityTrainListByLocation.StadiumItem) view.getTag();

                ScrollView tmpContainer = (ScrollView) mInflater.inflate(R.layout.course_map_viewpager, null);
                LinearLayout tmp = (LinearLayout) tmpContainer.findViewById(R.id.ll_address_name);
                LinearLayout mHead = (LinearLayout) tmp.findViewById(R.id.item_head);
                TextView tvName = (TextView) mHead.findViewById(R.id.tv_stadium_name);
                tvName.setText(item.stadium_name);
                TextView tvDist = (TextView) mHead.findViewById(R.id.tv_stadium_dist);
                tvDist.setText(item.distance);
                try {
                    // Adds a card for every course. A null train_list throws inside the loop, is
                    // caught, and leaves a header-only popup.
                    for (int j = 0; j < item.train_list.size(); j++) {
                        tmp.addView(initCourseBody(item, j));
                    }
                } catch (NullPointerException e1) {
                }

                PopupWindow mPopup = new PopupWindow(tmpContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // A background drawable is set so the focusable popup can be dismissed by touching
                // outside it.
                mPopup.setBackgroundDrawable(new BitmapDrawable());
                mPopup.setAnimationStyle(R.style.dialog_animation);
                mPopup.showAtLocation(mapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.item_sport:
                MobclickAgent.onEvent(this, "21027003");
                // Tapping the already-selected chip does not send a new query.
                if (selectedLiner != view) {
                    selectedLiner.setSelected(false);
                    view.setSelected(true);
                    selectedLiner = (LinearLayout) view;
                    initData();
                }
                break;
            default:
                break;
        }
    }

    private void doFinish() {
        finish();
    }

    /**
     * A marker with a "pos" extra selects that page and redraws. setCurrentItem also reaches
     * onPageSelected. Returning true consumes the tap.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle == null) {
            mDefPos.performClick();
        } else {
            int position = (Integer) bundle.get("pos");
            if (pos != position) {
                pos = position;
                mViewPager.setCurrentItem(pos, true);
                updateData();
            }
        }
        return true;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    /**
     * Keeps the search centre on the map's target during any move, so the search button queries
     * around what the user sees.
     */
    @Override
    public void onMapStatusChange(MapStatus status) {
        searchLon = status.target.longitude;
        searchLat = status.target.latitude;
    }

    /**
     * Shows the search button after each move. When the integer zoom changes it recomputes the
     * radius, for example 300 px / 0.5 px per m gives 600, shown as "周边600米". Values from 1000 up
     * are shown in kilometres.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        float zoom = mapStatus.zoom;
        int zoomLevel = (int) zoom;
        imgSearch.setVisibility(View.VISIBLE);
        if (zoomLevel != defZoom) {
            defZoom = zoomLevel;
            float pix_meter = mBaiduMap.getProjection().metersToEquatorPixels(1);
            nRadius = (int) (mMapBgRadius / pix_meter);
            Log.i("==>", "nRadius = " + nRadius + ", defZoom = " + defZoom);
            if (nRadius >= 1000) {
                mTip.setText(String.format("周边%.1f公里", nRadius / 1000.0));
            } else {
                mTip.setText(String.format("周边%d米", nRadius));
            }
        }
    }
}
