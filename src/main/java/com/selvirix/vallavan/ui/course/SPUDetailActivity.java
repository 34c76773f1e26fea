/*
 * Shows the detail screen for one course product (SPU) together with a paged, filterable list of
 * its SKUs. onCreate runs the steps in a fixed order: handleIntent reads the extras, initViews
 * binds the views and the SKU adapter, and initData starts the SPU info and first SKU page
 * requests and fills the week filter list. initPopupView then wires the area and week popups, and
 * initCallbacks builds the reusable callbacks and requests the per-filter counts. The filter state
 * lives in shared fields (area_id, sZoneId, week_time, filter_attr, sort, currentPage) that
 * getSkuList reads on every request. A filter change resets the list to page 1 and replaces its
 * contents, "see more" appends the next page, and staticticClick turns mCountData into the counts
 * shown in the popups.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.SKUInSPUAdapter;
import com.selvirix.vallavan.adapter.SPUListAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.dialog.BottomPopDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.coach.EntityCoachShareInfo;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.entity.train2.EntitySKUList;
import com.selvirix.vallavan.entity.train2.EntitySPUInfo;
import com.selvirix.vallavan.entity.train2.EntitySubSKUListCount;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.lib.ui.SimpleFlowLayout;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.views.BottomCityPopupTextView;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, checkbox and popup item callbacks itself, so this one instance receives
 * all user input on the screen.
 */
public class SPUDetailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, BasicPopupTextView.ItemClickCallback
 {
    private LayoutInflater mInflater;
    private ImageView mIVBack, mDetailHomePic, mIVShare;
    private TextView mTVTypeInfo, mTVCourseName, mTVSomeInfo, mTVBuyCount, mTVNewPrice, mTVCoourseDesc, mTVSubInfo;
    private ListView mLVSKU;
    private TextView mTVSeeMore, mTVPreviousTip, mTVContact, mTVStar, mTVEvalSum, mAskAbout;
    private LinearLayout mLLRestrictionTag, mLLPreviousReview, linearAllPrevious, linearEvaluation, linearStat,
            mLLNosku, mLLRelated;
    private CheckBox mCBSelectWeek, mCBSelectNight, mCBSelectPrice;
    private GenericCallbackForObj<EntitySKUList> mCheckCallback;
    private GenericCallbackForObj<EntitySubSKUListCount> mCountCallback;
    private EntitySubSKUListCount mCountData;
    private SKUInSPUAdapter adapter;
    private TextView mTVDescSeeMore;
    private SimpleFlowLayout eval_tag;
    private ScrollView mScroll;
    private BasicItem mBIPicText;
    private String picTextUrl;
    private ListView mLVRelated;
    private SPUListAdapter adapterRelatedSPU;
    /**
     * Backing list for the related SPU adapter; it is filled once, when the SPU info response
     * arrives.
     */
    private List<Object> mData = new ArrayList<Object>();
    private BottomCityPopupTextView mCity, mTime;
    private BottomPopDialog areaBottomDialog, timeBottomDialog;
    private String spu_id, home_page_pic_thumb, spu_name;
    private String filter_attr, sort, area_id, week_time;
    public String sZoneId;
    /**
     * Page size, sent as a string with every SKU list request.
     */
    private String num = "5";
    /**
     * 1-based page index. "See more" increments it, a failed load rolls it back, and any filter
     * change resets it to 1.
     */
    private int currentPage = 1;
    public String sArea;
    public String sZoneStr = "";
    /**
     * Holds three entries with ids 0, 1 and 2; these ids become week_time and are also the keys
     * staticticClick uses for the week popup counts.
     */
    private List<EntityBasicItem> listStartTimeFilter = new ArrayList<EntityBasicItem>();
    private BitmapUtils mBitmapUtils;
    private RelativeLayout mRLAll;
    /**
     * Assigned in initData and read by the callbacks built in initCallbacks and onClick, so
     * initData must run before initCallbacks.
     */
    private Type skulist_type;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance of this activity already in the task has the
     * activities above it removed. The extras keys handleIntent reads are spu_id, area, zone and
     * zone_str.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SPUDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops the adapters and bitmap helper and empties the two lists before the base class
        // teardown.
        mBitmapUtils = null;
        adapter = null;
        adapterRelatedSPU = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (listStartTimeFilter != null) {
            listStartTimeFilter.clear();
            listStartTimeFilter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_spu_detail);
        // Order matters: skulist_type is set in initData before initCallbacks uses it, and
        // listStartTimeFilter is filled in initData before initPopupView hands it to mTime.
        handleIntent();
        initViews();
        initData();
        initPopupView();
        initCallbacks();
    }

    private void handleIntent() {
        // Without extras, spu_id, area_id and sZoneId stay null and sZoneStr keeps its initial "".
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            spu_id = bundle.getString("spu_id");
            area_id = bundle.getString("area");
            sZoneId = bundle.getString("zone");
            sZoneStr = bundle.getString("zone_str");
        }
    }

    private void initPopupView() {
        mCity = (BottomCityPopupTextView) findViewById(R.id.layout_area);
        mCity.setCallback(SPUDetailActivity.this);
        mCity.setShowCount(true);
        mCity.setShowZone(GlobalController.isShowZone);
        mCity.setType(GlobalController.mCitiID);
        mCity.setCityCallback(new BasicPopupTextView.CityItemClickCallback() {
            @Override
            public void setZoneData(Integer type) {
                // When the user picks an area, this loads that area's district list for the
                // current city into the popup.
                mCity.setCityData(GlobalConfApi.getDistrictFromAreaCode(GlobalController.mCitiID + "", type + ""));
            }
        });
        mCity.setData(GlobalConfApi.getAreaListFromCity(GlobalController.mCitiID + ""));
        // 如果有值，赋值
        if (!TextUtils.isEmpty(area_id) && !TextUtils.isEmpty(sZoneId)) {
            mCity.setFirstType(Integer.parseInt(area_id));
            mCity.setCityData(GlobalConfApi.getDistrictFromAreaCode(GlobalController.mCitiID + "", area_id + ""));
            mCity.setType(Integer.parseInt(sZoneId));
            mCity.setText(sZoneStr);
        }

        mTime = (BottomCityPopupTextView) findViewById(R.id.layout_time);
        mTime.setCallback(SPUDetailActivity.this);
        mTime.setShowCount(true);
        mTime.setShowZone(false);
        mTime.setType(GlobalController.mCitiID);
        mTime.setData(listStartTimeFilter);
    }

    private void initViews() {
        // Creates the image loader with pic_train_default as its default drawable for the header
        // picture.
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(this, R.drawable.pic_train_default);
        mInflater = LayoutInflater.from(this);
        mIVBack = getView(R.id.coach_iv_left);
        mIVShare = getView(R.id.share);
        mDetailHomePic = getView(R.id.iv_course_detail);
        mTVTypeInfo = getView(R.id.tv_course_typeinfo);
        mTVCourseName = getView(R.id.tv_course_name);
        mTVSomeInfo = getView(R.id.tv_course_some_info);
        mTVBuyCount = getView(R.id.tv_buy_count);
        mTVNewPrice = getView(R.id.tv_new_price);
        mLLRestrictionTag = getView(R.id.ll_restriction_tag);
        mTVCoourseDesc = getView(R.id.tv_course_desc);
        mTVDescSeeMore = getView(R.id.tv_desc_seemore);
        mTVSubInfo = getView(R.id.tv_course_subinfo);

        mLVSKU = getView(R.id.lv_sku);
        mTVSeeMore = getView(R.id.tv_see_more);
        eval_tag = getView(R.id.eval_tag);
        mLLPreviousReview = getView(R.id.ll_previous_review);
        mTVPreviousTip = getView(R.id.tv_previous_tip);
        mTVContact = getView(R.id.tv_contact_info);
        linearAllPrevious = getView(R.id.ll_all_previous);
        linearEvaluation = getView(R.id.ll_evaluation);
        linearStat = getView(R.id.linear_item_coach_star);
        mTVStar = getView(R.id.tv_course_star);
        mTVEvalSum = getView(R.id.tv_evaluate_sum);
        mAskAbout = getView(R.id.ask_about);
        mBIPicText = getView(R.id.bi_pictext);
        mLVRelated = getView(R.id.lv_related_spu);
        mLLRelated = getView(R.id.ll_related_recommend);
        mCBSelectWeek = getView(R.id.tv_week);
        mCBSelectNight = getView(R.id.tv_night);
        mCBSelectPrice = getView(R.id.tv_price);
        mLLNosku = getView(R.id.ll_nosku_tip);
        mRLAll = getView(R.id.rl_all);

        // This single adapter is reused for the whole screen: filter results clear it and refill
        // it, and "see more" appends to it.
        adapter = new SKUInSPUAdapter(this);
        mLVSKU.setAdapter(adapter);

        mIVBack.setOnClickListener(this);
        mIVShare.setOnClickListener(this);
        mTVSeeMore.setOnClickListener(this);
        mAskAbout.setOnClickListener(this);
        mCBSelectWeek.setOnCheckedChangeListener(this);
        mCBSelectNight.setOnCheckedChangeListener(this);
        mCBSelectPrice.setOnCheckedChangeListener(this);

        mScroll = (ScrollView) findViewById(R.id.container);
        // Focus goes to the header image. The same helper runs again after each response fills
        // views, so focus returns to the image at the top of the scroll view.
        requestFocus();
    }

    private void initData() {
        // The TypeToken captures the full generic type, so the callback can deserialize the
        // wrapped EntitySPUInfo body.
        Type spuinfo_type = new TypeToken<BaseEntityBody<EntitySPUInfo>>() {
        }.getType();
        mController.getSPUInfo(spu_id, String.valueOf(GlobalController.mCitiID),
                new GenericCallbackForObj<EntitySPUInfo>(this, spuinfo_type) {
                    @Override
                    public void onSuccessForObj(EntitySPUInfo body) throws Exception {
                        EntitySPUInfo.EntitySPUInfoObj spu_info = body.spu_info;
                        spu_name = spu_info.name;
                        home_page_pic_thumb = spu_info.home_page_pic_thumb;
                        // set course's info
                        mBitmapUtils.display(mDetailHomePic, spu_info.home_page_pic);
                        mIVShare.setVisibility(("1".equals(spu_info.share_state)) ? View.VISIBLE : View.GONE);
                        mTVTypeInfo.setText(spu_info.train_type + "  " + spu_info.class_level);
                        mTVCourseName.setText(spu_info.name);
                        mTVSomeInfo.setText(spu_info.train_character);
                        mTVBuyCount.setText(spu_info.buy_count + "人购买过");
                        initTrainTag(spu_info.train_desc_tag);
                        // price
                        if (spu_info.price_min == spu_info.price_max) {
                            mTVNewPrice.setText("￥" + CommonUtil.buildYuanFromCentString3(String.valueOf(spu_info.price_min)));
                        } else {
                            mTVNewPrice.setText("￥" + CommonUtil.buildYuanFromCentString3(String.valueOf(spu_info.price_min)) + "-"
                                    + CommonUtil.buildYuanFromCentString3(String.valueOf(spu_info.price_max)));
                        }
                        // intro course part
                        initCourseDesc(spu_info);
                        initPreviousReview(spu_info.history_info);
                        mTVContact.setText(spu_info.contact_info);
                        initEval(spu_info.eval_info);
                        // related spu
                        if (spu_info.relate_list == null || (spu_info.relate_list.size() == 0)) {
                            mLLRelated.setVisibility(View.GONE);
                        } else {
                            mData.addAll(spu_info.relate_list);
                            adapterRelatedSPU = new SPUListAdapter(SPUDetailActivity.this, mData, R.layout.item_spu_list);
                            mLVRelated.addHeaderView(new View(SPUDetailActivity.this));
                            mLVRelated.setAdapter(adapterRelatedSPU);
                            mLVRelated.setOnItemClickListener(adapterRelatedSPU);
                        }
                        SPUDetailActivity.this.requestFocus();
                    }
                });
        skulist_type = new TypeToken<BaseEntityBody<EntitySKUList>>() {
        }.getType();
        // This request starts without waiting for the SPU info response, so the two can arrive in
        // either order.
        getSkuList(new GenericCallbackForObj<EntitySKUList>(this, skulist_type) {
            @Override
            public void onSuccessForObj(EntitySKUList body) throws Exception {
                whenGetSKUList(body);
                SPUDetailActivity.this.requestFocus();
            }
        });
        // Runs synchronously here, before either network response arrives.
        initFilterData();
        requestFocus();
    }

    /**
     * Fills the description and sub info from the train_info lists. The picture-text item gets a
     * click listener and picTextUrl only when a URL is present; otherwise it is hidden, so the
     * bi_pictext branch of onClick runs only with a URL set.
     */
    private void initCourseDesc(EntitySPUInfo.EntitySPUInfoObj spu_info) {
        mTVCoourseDesc.setText(CommonUtil.getStringFromList(spu_info.train_info.text));
        mTVSubInfo.setText(CommonUtil.getStringFromList(spu_info.train_info.sub_info));
        if (TextUtils.isEmpty(spu_info.train_info.url)) {
            mBIPicText.setVisibility(View.GONE);
        } else {
            picTextUrl = spu_info.train_info.url;
            mBIPicText.setOnClickListener(this);
        }
        // The "see more" link is shown when the description reports three or more lines; tapping
        // it raises the limit to 50 lines and hides the link.
        mTVDescSeeMore.setVisibility(mTVCoourseDesc.getLineCount() >= 3 ? View.VISIBLE : View.GONE);
        mTVDescSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTVCoourseDesc.setMaxLines(50);
                mTVDescSeeMore.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches between the SKU list and the no-SKU tip depending on whether this page is empty,
     * then appends the page. A caller that wants to replace the list must clear the adapter first,
     * as mCheckCallback does.
     */
    private void whenGetSKUList(EntitySKUList body) {
        if (body.sku_list.size() == 0) {
            // no list, set layout
            mLVSKU.setVisibility(View.GONE);
            mLLNosku.setVisibility(View.VISIBLE);
        } else {
            mLVSKU.setVisibility(View.VISIBLE);
            mLLNosku.setVisibility(View.GONE);
        }
        whenAddSkuList(body);
    }

    private void whenAddSkuList(EntitySKUList body) {
        adapter.addAll(body.sku_list);
        // "See more" is shown only when this page had items and the server total sum is larger
        // than the number of rows the adapter holds. Example: with sum 12 and 5 per page, it stays
        // visible after pages 1 and 2, and page 3 adds 2 rows for 12 in all, which hides it.
        mTVSeeMore.setVisibility(body.sku_list.size() != 0 && body.sum > adapter.getCount() ? View.VISIBLE : View.GONE);
    }

    private void requestFocus() {
        if (null != mDetailHomePic) {
            mDetailHomePic.requestFocus();
        }
    }

    private void initFilterData() {
        // Ids 0, 1 and 2 are the week_time values later sent to the server and the week keys used
        // for the count lookups.
        EntityBasicItem allWeek = new EntityBasicItem(0, "全部");
        EntityBasicItem thisWeek = new EntityBasicItem(1, "本周");
        EntityBasicItem nextWeek = new EntityBasicItem(2, "下周");
        listStartTimeFilter.add(allWeek);
        listStartTimeFilter.add(thisWeek);
        listStartTimeFilter.add(nextWeek);
    }

    private void initTrainTag(String train_desc_tag) {
        // Creates one TextView per ";"-separated segment. An empty string still yields a single
        // empty tag, while a null value throws NullPointerException inside the success callback.
        String tags[] = train_desc_tag.split(";");
        TextView mTVTag;
        for (String tag : tags) {
            mTVTag = (TextView) mInflater.inflate(R.layout.tv_sputag, null);
            mTVTag.setText(tag);
            mLLRestrictionTag.addView(mTVTag);
        }
    }

    // 学员训练点评
    private void initPreviousReview(List<EntitySPUInfo.EntityHistoryInfo> list) {
        // An empty or null list hides the whole section. The loop below then adds no rows and
        // hides the tip.
        if (list == null || list.size() == 0) {
            linearAllPrevious.setVisibility(View.GONE);
        }
        // One shared listener serves every row: it reads the url and title stored as view tags on
        // the tapped row and opens them in H5Activity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", (String) v.getTag(R.id.course_previous_url));
                bundle.putString("name", (String) v.getTag(R.id.course_previous_name));
                H5Activity.startIntent(SPUDetailActivity.this, bundle);
            }
        };
        // Removing the old rows first means each call rebuilds the list instead of adding to it.
        mLLPreviousReview.removeAllViews();
        int size = list == null ? 0 : list.size();
        if (size == 0) {
            mTVPreviousTip.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < size; i++) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_coursedetail_history,
                        null);
                ll.setTag(R.id.course_previous_url, list.get(i).url);
                ll.setTag(R.id.course_previous_name, list.get(i).title);
                TextView tvTitle = (TextView) ll.findViewById(R.id.tv_history_title);
                tvTitle.setText(list.get(i).title);
                ll.setOnClickListener(listener);
                mLLPreviousReview.addView(ll);
            }
        }
    }

    // 体验课评价
    private void initEval(EntitySPUInfo.EntityEvalInfo eval_inf) {
        // A null evaluation hides the section. Otherwise it sets the stars and score, adds one tag
        // per impression in the form "name(count)", and makes the total line open
        // CourseEvalActivity through onClick.
        if (eval_inf == null) {
            linearEvaluation.setVisibility(View.GONE);
        } else {
            CommonUtil.setStar(this, linearStat, String.valueOf(eval_inf.star_level));
            mTVStar.setText(eval_inf.star_level + "分");
            Log.e("mSFTag", "before");
            eval_tag.setHideLines(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (EntitySPUInfo.EntityLabel label : eval_inf.impress) {
                TextView tv = (TextView) inflater.inflate(R.layout.tag_tv, null);
                tv.setText(String.format("%s(%s)", label.name, label.count));
                eval_tag.addView(tv);
                Log.e("mSFTag", "adding");
            }
            Log.e("mSFTag", "after");
            mTVEvalSum.setText(String.format("查看全部%d条评价", eval_inf.eval_num));
            mTVEvalSum.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the back button, consult, evaluation total, share, "see more" and
        // picture-text views; the analytics events are sent with MobclickAgent before the action.
        switch (v.getId()) {
            case R.id.coach_iv_left:
                finish();
                break;
            case R.id.ask_about:
                MobclickAgent.onEvent(this, "21021012");
                goConsult();
                break;
            case R.id.tv_evaluate_sum:
                MobclickAgent.onEvent(this, "21021010");
                Bundle evalBundle = new Bundle();
                evalBundle.putString("spu_id", spu_id);
                CourseEvalActivity.startIntent(this, evalBundle);
                break;
            case R.id.share:
                goShare();
                break;
            case R.id.tv_see_more:
                // The page number is incremented before the request and decremented on a
                // non-success reply or a failure, so the next tap retries the same page. The
                // progress dialog is dismissed on all three paths, and the page is appended
                // instead of replacing the list.
                showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
                currentPage++;
                getSkuList(new GenericCallbackForObj<EntitySKUList>(this, skulist_type) {

                    @Override
                    public void onSuccessForObj(EntitySKUList body) throws Exception {
                        whenAddSkuList(body);
                        dismissProgDialog();
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                        dismissProgDialog();
                        currentPage--;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) throws Exception {
                        super.onFailure(error, msg);
                        dismissProgDialog();
                        currentPage--;
                    }
                });
                break;
            case R.id.bi_pictext:
                MobclickAgent.onEvent(this, "21021002");
                Bundle picTextBundle = new Bundle();
                picTextBundle.putString("url", picTextUrl);
                H5Activity.startIntent(this, picTextBundle);
                break;
            default:
                break;
        }
    }

    private void goConsult() {
        // A user who is not logged in is sent to LoginActivity. Otherwise the chat intent gets
        // user, product and device extras.
        if (!Constant.ISLOGIN) {
            CommonUtil.startIntent(this, null, LoginActivity.class);
        } else {
            Intent i = new Intent(this, ExtChatActivity.class);
            // Any exception while building the extras, such as a null userInfo or a non-numeric
            // gender, is swallowed. The remaining extras are then skipped, but the chat still
            // opens with userId set.
            try {
                EntityUserInfoBody.UserInfoBody userInfo = AppContext.getInstance().userInfo;
                String name = userInfo.name;
                String uid = userInfo.uid;
                String phone = userInfo.tel;
                String email = userInfo.email;
                // A gender of 1 selects the first label and any other number selects the second;
                // the city name is appended after a comma.
                String description = (Integer.parseInt(userInfo.gender) == 1 ? "男" : "女") + "," + userInfo.city_name;
                i.putExtra("weichat", CommonUtil.buildWeiChatExt(uid, name, phone, email, description).toString());

                String trackTitle = spu_name;
                // The track "price" field carries spu_id, and that same value appears as the
                // second line of defMsg.
                String trackPrice = spu_id;
                String trackIcon = home_page_pic_thumb;
                String trackItem = "http://m.courses.example/m/classes/getSpuClassInfo?spu_id=" + spu_id + "&city_id="
                        + GlobalController.mCitiID;
                String trackDesc = "";
                // Records the device brand, model and Android release in a fixed format.
                trackDesc += "v1.2.2(" + Build.BRAND + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE
                        + ";)";
                i.putExtra("msgtype",
                        CommonUtil.buildTrackExt(trackTitle, trackDesc, trackPrice, trackIcon, trackItem).toString());
                i.putExtra("defMsg", trackTitle + "\n" + trackPrice + "\n" + trackDesc);
            } catch (Exception e) {

            }
            i.putExtra("userId", "support_assistant");
            startActivity(i);
        }
    }

    private void goShare() {
        // Fetches the share info for this SPU and city, then maps it to the webUrl, title, desc
        // and imageUrl keys that ShareDialog receives. Both a failure and a non-success reply are
        // shown as a toast.
        MobclickAgent.onEvent(this, "21021001");
        Type _type = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>() {
        }.getType();
        mController.getSPUShareInfo(spu_id, "" + GlobalController.mCitiID,
                new GenericCallbackForObj<EntityCoachShareInfo>(this, _type) {
                    @Override
                    public void onSuccessForObj(EntityCoachShareInfo body) throws Exception {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("webUrl", body.url);
                        map.put("title", body.title);
                        map.put("desc", body.detail);
                        map.put("imageUrl", body.head_pic_url);
                        ShareDialog shareDialog = new ShareDialog(SPUDetailActivity.this, map);
                        shareDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) throws Exception {
                        showToast(s);
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase entity) {
                        showToast(entity.head.retMsg);
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Logs an event for whichever box changed, then recomputes the filters, resets to page 1
        // and refetches through mCheckCallback, which replaces the list.
        switch (buttonView.getId()) {
            case R.id.tv_week:
                MobclickAgent.onEvent(this, "21021005");
                break;
            case R.id.tv_night:
                MobclickAgent.onEvent(this, "21021006");
                break;
            case R.id.tv_price:
                MobclickAgent.onEvent(this, "21021007");
                break;
            default:
                break;
        }
        refreshCheckFilter();
        currentPage = 1;
        getSkuList();
    }

    private void refreshCheckFilter() {
        // sort is "1" when the price box is checked and empty otherwise. filter_attr is the sum of
        // bit 9 (512) and bit 11 (2048): both checked gives "2560" and neither gives "0". After
        // any box change it is never the initial "".
        sort = (mCBSelectPrice.isChecked()) ? "1" : "";
        int week = (mCBSelectWeek.isChecked()) ? 1 << 9 : 0;
        int night = (mCBSelectNight.isChecked()) ? 1 << 11 : 0;
        filter_attr = (week + night) + "";
        // The counts are refreshed with the new filter_attr, so the popup numbers follow the
        // checkboxes.
        getSubSkuListCount();
    }

    private void initCallbacks() {
        filter_attr = "";
        // An empty count object lets staticticClick run safely before the first count response
        // arrives.
        mCountData = new EntitySubSKUListCount();
        // Clearing the adapter before whenGetSKUList makes every filter-driven load replace the
        // list instead of appending to it.
        mCheckCallback = new GenericCallbackForObj<EntitySKUList>(this, skulist_type) {
            @Override
            public void onSuccessForObj(EntitySKUList body) throws Exception {
                adapter.clear();
                whenGetSKUList(body);
            }
        };
        Type sub_sku_list_count_type = new TypeToken<BaseEntityBody<EntitySubSKUListCount>>() {
        }.getType();
        mCountCallback = new GenericCallbackForObj<EntitySubSKUListCount>(this, sub_sku_list_count_type) {
            @Override
            public void onSuccessForObj(EntitySubSKUListCount body) throws Exception {
                mCountData = body;
            }
        };
        // The first count request is sent with filter_attr "".
        getSubSkuListCount();
    }

    @Override
    public void handleClick(BasicPopupTextView v, Integer val) {
        // For the area popup, the first and second level type texts are stored after every "-1" is
        // removed, so a "-1" value becomes "" in the request. For the week popup, val is stored as
        // text, so 2 becomes "2". Both paths reload page 1 through mCheckCallback.
        if (v == mCity) {
            area_id = mCity.getFirstTypeText().replaceAll("-1", "");
            sZoneId = mCity.getTypeText().replaceAll("-1", "");
        } else if (v == mTime) {
            week_time = "" + val;
        }
        currentPage = 1;
        getSkuList();
    }

    private void getSkuList() {
        getSkuList(mCheckCallback);
    }

    /**
     * Sends the city, zone, page, page size, area, week_time, filter_attr, sort, spu_id and the
     * app context's longitude and latitude, with null for the other parameters. The callback
     * decides whether the page replaces or extends the list.
     */
    private void getSkuList(GenericCallbackForObj<EntitySKUList> callback) {
        mController.getSKUList(String.valueOf(GlobalController.mCitiID), null, null, null, null, sZoneId,
                String.valueOf(currentPage), num, null, area_id, week_time, filter_attr, sort, null, spu_id, mappcontext.Longitude + "", mappcontext.Latitude + "",
                callback);
    }

    /**
     * Only the city, SPU and checkbox filter are sent; the zone and week breakdowns are worked out
     * locally in staticticClick.
     */
    private void getSubSkuListCount() {
        mController.getSubSkuListCount(GlobalController.mCitiID + "", spu_id, filter_attr, mCountCallback);
    }

    @Override
    public void staticticClick(BasicPopupTextView v) {
        // For the area popup, counts for the current week_time are summed under several keys: the
        // area id, "area-zone", "area-area" for zones that start with the area id but differ from
        // it (the area's "全部" entry), and the city id and "city-city" for the total. Example:
        // items (area 11, zone 1101, 3) and (11, 1102, 2) give 11=5, 11-1101=3, 11-1102=2, 11-11=5
        // and 5 for both city keys.
        Map<String, Integer> res = new HashMap<String, Integer>();
        if (v == mCity) {
            int allcount = 0;
            List<EntitySubSKUListCount.EntitySubSKUListCountItem> data = mCountData.getWeekData(week_time);
            String zoneid, areaid;
            if (data != null) {
                for (EntitySubSKUListCount.EntitySubSKUListCountItem item : data) {
                    zoneid = item.zone_id;
                    areaid = item.area_id;
                    // city_id
                    allcount += item.num;

                    // area_id
                    res.put(areaid, CU.addInteger(res.get(areaid), item.num));

                    // zone_id
                    res.put(areaid + "-" + zoneid, CU.addInteger(res.get(areaid + "-" + zoneid), item.num));

                    // 为了区域里的'全部'
                    if (zoneid.startsWith(areaid) && !zoneid.equals(areaid)) {
                        res.put(areaid + "-" + areaid, CU.addInteger(res.get(areaid + "-" + areaid), item.num));
                    }
                }
            }
            res.put(GlobalController.mCitiID + "", allcount);
            res.put(GlobalController.mCitiID + "-" + GlobalController.mCitiID, allcount);

            v.updateCount(res);
        } else if (v == mTime) {
            // With no zone chosen, or the zone equal to the city id, every item counts. Otherwise
            // only zone_ids starting with sZoneId count, so with sZoneId "11" zone 1101 is counted
            // and zone 1201 is not.
            boolean isAllCity = (TextUtils.isEmpty(sZoneId) || sZoneId.equals(GlobalController.mCitiID + ""));
            List<EntitySubSKUListCount.EntitySubSKUListCountItem> data;
            int allCount = 0, thisWeekCount = 0, nextWeekCount = 0;
            // Weeks 0, 1 and 2 are summed separately and stored under the same ids used by
            // listStartTimeFilter.
            data = mCountData.getWeekData("0");
            if (data != null) {
                for (EntitySubSKUListCount.EntitySubSKUListCountItem item : data) {
                    if (isAllCity || item.zone_id.startsWith(sZoneId)) {
                        allCount += item.num;
                    }
                }
            }
            res.put("0", allCount);

            data = mCountData.getWeekData("1");
            if (data != null) {
                for (EntitySubSKUListCount.EntitySubSKUListCountItem item : data) {
                    if (isAllCity || item.zone_id.startsWith(sZoneId)) {
                        thisWeekCount += item.num;
                    }
                }
            }
            res.put("1", thisWeekCount);

            data = mCountData.getWeekData("2");
            if (data != null) {
                for (EntitySubSKUListCount.EntitySubSKUListCountItem item : data) {
                    if (isAllCity || item.zone_id.startsWith(sZoneId)) {
                        nextWeekCount += item.num;
                    }
                }
            }
            res.put("2", nextWeekCount);

            v.updateCount(res);
        }
    }
}
