/*
 * Lists the user's coaching orders for one deal state in a paging pull-to-refresh list and opens
 * an order's detail on tap. The deal state comes from the fragment arguments; onCreateView fills
 * the shared params map with it, deal type 1, page 1 and page size 10, and initData turns that map
 * into a GET query. Each page that contains orders is appended to the adapter and advances
 * m_iIndex. Refresh resets the index and clears the rows, while load-more reuses the map with the
 * current index. Orders in state 7 or 8 are opened for a result so that their row can be removed
 * afterwards.
 */
package com.selvirix.vallavan.frgt.mineledong.mineorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.AppointAdapter;
import com.selvirix.vallavan.entity.course.EntityCoachDeal;
import com.selvirix.vallavan.frgt.base.BaseFragment;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

public class AppointListFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private AppointAdapter mAdapter;
    private LinearLayout mLLNoAppointTip;
    private TextView mTVErrorTip;
    private XListView mLVAppoint;
    private View rootView;
    private boolean isCreated = false;
    private String deal_state = "0";
    private String m_iPageSize = "10";
    /**
     * One-based page index sent as "page"; it advances after each reply whose sum is non-zero.
     */
    private int m_iIndex = 1;

    /**
     * Query parameters are kept across requests, so refresh and load-more overwrite only page and
     * num and keep deal_state and deal_type.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appoint_list_fragment, container, false);
        handleArguments();
        initViews();
        params.put("deal_state", deal_state);
        params.put("deal_type", "1");
        params.put("page", "" + m_iIndex);
        params.put("num", "" + m_iPageSize);
        initData(params);
        isCreated = true;
        return rootView;
    }

    private void initViews() {
        mLVAppoint = (XListView) rootView.findViewById(R.id.lv_appointment);
        mLLNoAppointTip = (LinearLayout) rootView.findViewById(R.id.ll_noappoint_tip);
        mTVErrorTip = (TextView) rootView.findViewById(R.id.mineord_tv_errortip);
        mAdapter = new AppointAdapter(getActivity());
        mLVAppoint.setAdapter(mAdapter);
        mLVAppoint.setOnItemClickListener(this);
        mLVAppoint.setXListViewListener(this);
    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or empty "deal_state" argument falls back to "0", the same as when there
            // are no arguments at all.
            deal_state = TextUtils.isEmpty(bundle.getString("deal_state")) ? "0" : bundle.getString("deal_state");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
        }
        ;
    }

    public void initData(Map<String, String> param) {
        // Each entry becomes key=value& after a leading '?', for example
        // "?page=1&num=10&deal_state=0&deal_type=1&"; HashMap gives no fixed key order, and values
        // are appended exactly as stored.
        StringBuilder bu = new StringBuilder("?");
        for (String key : param.keySet()) {
            String value = param.get(key);
            bu.append(key).append("=").append(value).append("&");
        }
        String url = "https://api.sportsapp.example/deal2/userdeal/GetDealList" + bu.toString();
        requestUserDealList(url);
    }

    public void requestUserDealList(String url) {
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, url, userDealListCallBack);
    }

    private RequestCallBack<String> userDealListCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            EntityCoachDeal entity = GsonQuick.fromJsontoBean(responseInfo.result, EntityCoachDeal.class);
            // A reply that cannot be parsed or has no head is ignored, and the list stays as it
            // was.
            if (entity == null || entity.head == null) return;
            // A success code with no body is treated as the user having no coaching orders and
            // shown as a tappable tip.
            if (entity.head.retCode == 0 && entity.body == null) {
                showErrorTip("您还没有私教订单");
                return;
            }
            if (entity.head.retCode == 0) {
                if (entity.body == null) {
                    mLVAppoint.setVisibility(View.GONE);
                    mLLNoAppointTip.setVisibility(View.VISIBLE);
                } else {
                    mLVAppoint.setVisibility(View.VISIBLE);
                    mLLNoAppointTip.setVisibility(View.GONE);
                    // sum is the server's total order count as a decimal string; zero hides the
                    // list and shows the empty tip.
                    if (Integer.parseInt(entity.body.sum) == 0) {
                        mLVAppoint.setVisibility(View.GONE);
                        mLLNoAppointTip.setVisibility(View.VISIBLE);
                    } else {
                        // The index advances before the rows are added, so the next load-more asks
                        // for the following page.
                        m_iIndex++;
                        mAdapter.addAll(entity.body.list);
                        int sum = Integer.parseInt(entity.body.sum);
                        // Load-more stays on while the page was non-empty and the total exceeds
                        // the rows held; with sum 15 and page size 10, the first page leaves it on
                        // and the second, at count 15, turns it off.
                        if (entity.body.list.size() != 0 && sum > mAdapter.getCount()) {
                            mLVAppoint.setPullLoadEnable(true);
                            mLVAppoint.setPullRefreshEnable(true);
                        } else {
                            mLVAppoint.setPullLoadEnable(false);
                        }
                        stopLoad();
                    }
                }
            } else if (entity.head.retCode == 120001) {
                showErrorTip("未找到订单记录，请点击重试");
            } else if (entity.head.retCode == 110000) {
                // Code 110000 clears the local login flag and user info before showing the
                // server's message; codes other than 0, 120001 and 110000 leave the screen
                // unchanged.
                Constant.ISLOGIN = false;
                AppContext.getInstance().userInfo = null;
                AppContext.getInstance().isCoach();
                showErrorTip(entity.head.retMsg);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            dismissProgDialog();
            stopLoad();
            showErrorTip("网络异常，请点击重试");
        }

        private void stopLoad() {
            mLVAppoint.stopLoadMore();
            mLVAppoint.stopRefresh();
        }
    };

    private void showErrorTip(String msg) {
        // Hides the list and shows the tip with the given text.
        mLVAppoint.setVisibility(View.GONE);
        mLLNoAppointTip.setVisibility(View.VISIBLE);
        mTVErrorTip.setText(msg);
        // Tapping the tip reloads from page 1 through onXListRefresh.
        mLLNoAppointTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onXListRefresh();
            }
        });
    }

    @Override
    public void onXListRefresh() {
        // Page 1 and a cleared adapter make the next reply replace the rows instead of adding to
        // them.
        m_iIndex = 1;
        params.put("page", "" + m_iIndex);
        params.put("num", "" + m_iPageSize);
        if (mAdapter != null)
            mAdapter.clearData();
        initData(params);
    }

    @Override
    public void onLoadMore() {
        // m_iIndex already points at the page after the last one received, so no increment is
        // needed here.
        params.put("page", "" + m_iIndex);
        params.put("num", "" + m_iPageSize);
        initData(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list reports rows one position after the adapter, so position 0 carries no order and
        // adapter item n sits at position n+1.
        if (position == 0 || mAdapter.getCount() == 0) return;
        Bundle bundle = new Bundle();
        EntityCoachDeal.BodyEntity.ListEntity entityUserDeal = (EntityCoachDeal.BodyEntity.ListEntity) mAdapter.getItem(position - 1);
        if (entityUserDeal != null) {
            bundle.putString("deal_id", entityUserDeal.deal_id);
            String dealState = entityUserDeal.deal_state;
            if (!TextUtils.isEmpty(dealState)) {
                // Deal states 7 and 8 open the detail for a result and remember the row; other
                // non-empty states open it plainly. deal_state must be an integer string here.
                if (8 == Integer.parseInt(dealState) || 7 == Integer.parseInt(dealState)) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtras(bundle);
                    mToRemoveIndex = position - 1;
                    getActivity().startActivityForResult(intent, 0);
                } else {
                    OrderDetailActivity.startIntent(getActivity(), bundle);
                }
            }
        }
    }

    /**
     * Adapter index of the order opened for a result, read when that result comes back.
     */
    private int mToRemoveIndex;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0 removes the remembered row from the adapter.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            mAdapter.removeItem(mToRemoveIndex);
        }
    }
}
