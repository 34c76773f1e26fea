/*
 * Shows a paged, pull-to-refresh list of coaches, narrowed by popup selectors for sport type,
 * gender, level, city zone, sort order and a multi-select filter. onCreateView reads the
 * arguments, binds the selectors and the list, builds the response callback, then asks for page 1.
 * getData sends the current selector values and page index to the controller, and the callback
 * fills the adapter and advances m_iIndex. Pull-to-refresh and every handleClick reset m_iIndex to
 * 1 and clear the adapter before fetching, while load-more fetches the page m_iIndex already
 * points to. The host activity must implement FindCoachFrgInterface, because onAttach casts it and
 * the failure paths call dismissDialog.
 */
package com.selvirix.vallavan.frgt;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.CoachAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.resp.EntityCoachBodyList;
import com.selvirix.vallavan.interfaces.FindCoachFrgInterface;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.lib.ui.CityPopupTextView;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.LPUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class CoachListFragment extends Fragment implements XListView.IXListViewListener,
        BasicPopupTextView.ItemClickCallback, BasicPopupTextView.CityItemClickCallback {
    private BaseCallback mCallback;
    private AppContext m_appContext;
    private Controller mController;
    private FindCoachFrgInterface findCoachFrgInterface;

    private LinearLayout layout_type;
    private BasicPopupTextView mType;

    private LinearLayout layout_sex;
    private BasicPopupTextView mGender;

    private LinearLayout layout_level;
    private BasicPopupTextView mLevel;
    private XListView m_lvCoach;
    private CoachAdapter m_adapterCoach;

    private LinearLayout layout_city;
    private CityPopupTextView mCity;

    private LinearLayout layout_sort;
    private BasicPopupTextView mSort;

    private LinearLayout layout_filter;
    private BasicPopupTextView mFilter;

    private View rootView;
    /**
     * One-based page number for the next request; each successful page increments it, so after
     * page 1 loads it holds 2.
     */
    private int m_iIndex = 1;
    /**
     * Total page count, computed only from the first page's response and compared with m_iIndex to
     * decide whether load-more stays enabled.
     */
    private int m_iPageCount;
    private int m_iPageSize = 10;
    private PopupWindow mPopWin;
    /**
     * Labels pair with the levels values by position through buildListFromArray, so "全部" maps to
     * 0.
     */
    private String[] arrLevel = {"全部", "初级", "中级", "高级", "资深"};
    private Integer[] levels = {0, 2, 3, 4, 5};
    /**
     * Stays empty when no arguments arrive, but getString can set it to null; setTrainType handles
     * both by falling back to type 0.
     */
    private String triantype = "";
    private String sub_triantype;
    /**
     * When non-empty, this argument overrides the level selector in getData.
     */
    private String coach_level = "";

    // 上次的刷新时间
    private String prevDate = "0000-00-00 00:00:00";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TextView tvNoCoachTip;
    /**
     * When set, the sort list shown omits the entry whose id is 2.
     */
    private boolean isPartner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_findcoach, container, false);
        m_appContext = AppContext.getInstance();
        mController = Controller.getInstant();
        // Must run before initView, because setTrainType and the sort setup read triantype and
        // isPartner.
        handleArguments();
        initView();
        // Must run before getData, which hands mCallback to the controller.
        initCallback();
        // The fragment's fields outlive its view, so a recreated view starts again from page 1.
        m_iIndex = 1;
        getData();
        return rootView;
    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        // Without arguments, triantype and coach_level stay "", sub_triantype stays null and
        // isPartner stays false.
        if (bundle != null) {
            sub_triantype = bundle.getString("sub_triantype");
            triantype = bundle.getString("triantype");
            coach_level = bundle.getString("coach_level");
            isPartner = bundle.getBoolean("isPartner");
        }
    }

    private void initView() {
        m_lvCoach = (XListView) rootView.findViewById(R.id.lv_coach);

        layout_type = (LinearLayout) rootView.findViewById(R.id.layout_type);
        layout_sex = (LinearLayout) rootView.findViewById(R.id.layout_sex);
        layout_level = (LinearLayout) rootView.findViewById(R.id.layout_level);
        tvNoCoachTip = (TextView) rootView.findViewById(R.id.tv_no_coach_tip);

        // Each wrapper layout's first child is cast to the popup view it is expected to hold.
        mType = ((BasicPopupTextView) layout_type.getChildAt(0));
        mGender = (BasicPopupTextView) layout_sex.getChildAt(0);
        mLevel = (BasicPopupTextView) layout_level.getChildAt(0);

        mType.setData(CommonUtil.buildListFromArray(
                GlobalController.SportTypes.arrType, GlobalController.SportTypes.types));
        mGender.setData(CommonUtil.buildListFromArray(GlobalController.arrSex,
                GlobalController.sexs));
        mLevel.setData(CommonUtil.buildListFromArray(arrLevel, levels));

        mType.setCallback(this);
        mGender.setCallback(this);
        mLevel.setCallback(this);

        layout_city = (LinearLayout) rootView.findViewById(R.id.layout_city);
        layout_sort = (LinearLayout) rootView.findViewById(R.id.layout_sort);
        layout_filter = (LinearLayout) rootView.findViewById(R.id.layout_filter);


        mCity = (CityPopupTextView) layout_city.getChildAt(0);
        mCity.setShowZone(GlobalController.isShowZone);
        mCity.setStyle(BasicPopupTextView.STYLE_CITY);
        // The city popup starts on the global city id; getData treats a type of 0 as "use the
        // global city".
        mCity.setType(GlobalController.mCitiID);

        mSort = (BasicPopupTextView) layout_sort.getChildAt(0);
        mFilter = (BasicPopupTextView) layout_filter.getChildAt(0);
        mFilter.setStyle(BasicPopupTextView.STYLE_MULTI_SELECT);

        mCity.setData(GlobalConfApi.getAreaListFromCity(GlobalController.mCitiID + ""));
        // An exception while reading the global sort or filter lists is printed and skips the
        // remaining setData calls in this block; the callbacks below are still registered.
        try {
            if (isPartner) {
                // Copying keeps the removal from changing the shared global list, and the break
                // stops iteration right after remove, before the iterator can detect the
                // modification.
                List<EntityBasicItem> coachSortList = new ArrayList<EntityBasicItem>(GlobalController.mCoachSort.coach_sort);
                for (EntityBasicItem item : coachSortList) {
                    if (2 == item.id) {
                        coachSortList.remove(item);
                        break;
                    }
                }
                mSort.setData(coachSortList);
            } else {
                mSort.setData(GlobalController.mCoachSort.coach_sort);
            }

            mFilter.setData(GlobalController.mCoachFilter.coach_filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCity.setCallback(this);
        mCity.setCityCallback(this);
        mSort.setCallback(this);
        mFilter.setCallback(this);

        // Load-more stays off until a page arrives and the callback recomputes it.
        m_lvCoach.setPullLoadEnable(false);
        m_lvCoach.setPullRefreshEnable(true);

        m_adapterCoach = new CoachAdapter(getActivity().getApplicationContext());
        m_lvCoach.setAdapter(m_adapterCoach);

        setTrainType();
        initListener();
    }

    private void setTrainType() {
        if (!TextUtils.isEmpty(triantype)) {
            // Replaces the selector's default label with the name of the preset sport id.
            TextView tvSportType = ((TextView) layout_type.getChildAt(0));// 运动类型ID转为名称显示
            tvSportType.setText(LPUtils.getSportNameFromID(Integer.parseInt(triantype)));
        }
        try {
            // An empty, null or non-numeric triantype makes parseInt throw, so the selector falls
            // back to 0.
            mType.setType(Integer.parseInt(triantype));
        } catch (Exception e) {
            mType.setType(0);
        }
    }

    private void initListener() {
        m_lvCoach.setXListViewListener(this);
        m_lvCoach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions are one ahead of adapter indexes, so position 0 is ignored and
                // position 3 opens adapter item 2.
                if (position >= 1) {
                    try {
                        // A non-numeric coach_id or a failed cast is printed and reported to
                        // analytics, and no detail screen opens.
                        int coachId = Integer
                                .parseInt(((EntityCoach) m_adapterCoach.getItem(position - 1)).coach_id);

                        Bundle bundle = new Bundle();
                        bundle.putInt("COACH_ID", coachId);
                        // This static source tag must be set before the detail activity starts.
                        DealApi.fromWhere = "m_ad_coach_coachList";
                        CoachDetailActivity.startIntent(getActivity(), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getActivity(), e);
                    }
                }
            }
        });
    }

    /**
     * Swaps in the current time and returns the old value, so the list shows when the previous
     * refresh happened.
     */
    public String getPrevTime() {
        String d = prevDate;
        prevDate = sdf.format(new Date());
        return d;
    }

    private void initCallback() {
        mCallback = new BaseCallback(getActivity()) {

            @Override
            public void onSuccess(String response) throws Exception {
                // Runs before parsing, so the timestamp updates even when the response carries no
                // coaches.
                m_lvCoach.setRefreshTime(getPrevTime());

                if (null != response) {
                    EntityCoachBodyList coach = GsonQuick.fromJsontoBean(response,
                            EntityCoachBodyList.class);
                    // A missing response or body stops both spinners, disables load-more, shows
                    // the empty tip and returns before the page-count check below.
                    if (null == coach || null == coach.body) {
                        m_lvCoach.stopLoadMore();
                        m_lvCoach.stopRefresh();
                        m_lvCoach.setPullLoadEnable(false);
                        tvNoCoachTip.setVisibility(View.VISIBLE);
                        return;
                    }

                    EntityCoachBodyList.EntityJsonCoach body = coach.body;
                    if (body != null) {
                        m_lvCoach.setVisibility(View.VISIBLE);
                        tvNoCoachTip.setVisibility(View.GONE);

                        // Page count is computed only on the first page. With sum 25 and page size
                        // 10, 25 % 10 is 5, so the count is 25 / 10 + 1 = 3. After page 1, index 2
                        // <= 3 keeps load-more on; after page 3, index 4 > 3 turns it off.
                        if (m_iIndex <= 1) {
                            m_iPageCount = body.sum % m_iPageSize == 0 ? body.sum / m_iPageSize
                                    : body.sum / m_iPageSize + 1;
                            m_adapterCoach.setFixPic(body.pic_fix);
                            // Clearing before addAll makes the first page replace older rows
                            // instead of adding to them.
                            m_adapterCoach.clear();
                        }

                        m_adapterCoach.addAll(body.coachlist);
                        // This is provisional; the comparison after stopLoad makes the final
                        // decision.
                        m_lvCoach.setPullLoadEnable(true);
                        m_iIndex++;

                    } else if (coach.head.retCode == 120001) {
                        m_lvCoach.setVisibility(View.GONE);
                        tvNoCoachTip.setVisibility(View.VISIBLE);
                        tvNoCoachTip.setText(coach.head.retMsg);
                    } else {
                        m_lvCoach.setPullLoadEnable(false);
                        tvNoCoachTip.setVisibility(View.VISIBLE);
                    }
                }

                stopLoad();

                m_lvCoach
                        .setPullLoadEnable(m_iIndex <= m_iPageCount);
                m_lvCoach.setPullRefreshEnable(true);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) throws Exception {
                // Closes the host's progress dialog before the base handling and the list-state
                // reset.
                findCoachFrgInterface.dismissDialog();

                super.onFailure(exception, strMsg);
                m_lvCoach.setPullLoadEnable(false);
                tvNoCoachTip.setVisibility(View.VISIBLE);
                stopLoad();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                findCoachFrgInterface.dismissDialog();
                super.onSuccessWithoutSuccessCode(entity);
                m_lvCoach.setPullLoadEnable(false);
                tvNoCoachTip.setVisibility(View.VISIBLE);
                stopLoad();
            }
        };
    }

    @Override
    public void onXListRefresh() {
        // Old rows are dropped at once, before the new first page arrives.
        m_adapterCoach.clear();
        m_iIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Uses the index the last successful response already advanced, so it never asks for the
        // same page twice in a row.
        getData();
    }

    private void stopLoad() {
        m_lvCoach.stopLoadMore();
        m_lvCoach.stopRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity doesn't implement FindCoachFrgInterface.
        findCoachFrgInterface = (FindCoachFrgInterface) activity;
    }

    @Override
    public void staticticClick(BasicPopupTextView v) {
        // Sends one analytics event per popup opened; taps on mType and mLevel send none.
        if (v == mCity) {
            MobclickAgent.onEvent(getActivity(), "21014001");
        } else if (v == mGender) {
            MobclickAgent.onEvent(getActivity(), "21014003");
        } else if (v == mSort) {
            MobclickAgent.onEvent(getActivity(), "21014004");
        } else if (v == mFilter) {
            MobclickAgent.onEvent(getActivity(), "21014005");
        }

    }

    @Override
    public void handleClick(BasicPopupTextView v, Integer val) {

        if (v == mSort) {
            // Sort values 1 to 3 each log their own event; other values log nothing but still
            // reload.
            if (val == 1) {
                MobclickAgent.onEvent(getActivity(), "21015002");
            }

            if (val == 2) {
                MobclickAgent.onEvent(getActivity(), "21015003");
            }

            if (val == 3) {
                MobclickAgent.onEvent(getActivity(), "21015004");
            }

        } else if (v == mFilter) {
            // The filter value is a bit mask of the chosen options, each set bit logging its own
            // event; for example, 5 logs 21016001 and 21016003, and 21016005 is always logged.
            if ((val & 1) != 0) {
                MobclickAgent.onEvent(getActivity(), "21016001");
            }
            if ((val & 2) != 0) {
                MobclickAgent.onEvent(getActivity(), "21016002");
            }
            if ((val & 4) != 0) {
                MobclickAgent.onEvent(getActivity(), "21016003");
            }
            if ((val & 8) != 0) {
                MobclickAgent.onEvent(getActivity(), "21016004");
            }
            MobclickAgent.onEvent(getActivity(), "21016005");
        }

        // Any selection restarts paging from page 1 with an empty adapter.
        m_adapterCoach.clear();
        m_iIndex = 1;
        getData();
    }

    private void getData() {
        // Type 0 means no zone was picked, so the request falls back to the global city id.
        int cityCode = mCity.getType();
        if (cityCode == 0) {
            cityCode = GlobalController.mCitiID;
        }

        // The global city id is sent both as its own argument and, when no zone is picked, as
        // cityCode. The argument level overrides the selector only when non-empty.
        mController.getCoachList(m_appContext.Longitude + "", m_appContext.Latitude
                        + "", m_iIndex + "", m_iPageSize + "", mGender.getTypeText(),
                mType.getTypeText(), sub_triantype, TextUtils.isEmpty(coach_level) ?
                        mLevel.getTypeText() : coach_level, GlobalController.mCitiID
                        + "", mSort.getTypeText(), mFilter.getTypeText(),
                cityCode + "", mCallback);
    }

    @Override
    public void setZoneData(Integer code) {
        MobclickAgent.onEvent(getActivity(), "21014002");
        mCity.setCityData(GlobalConfApi.getDistrictFromAreaCode(GlobalController.mCitiID + "",
                code + ""));
    }
}
