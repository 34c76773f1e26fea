/*
 * Shows the user's orders in a swipe list whose rows can be dismissed to delete the order on the
 * server. The list is built only once dealList is set, by setDealList or after requestUserDealList
 * gets a success reply, each time with a new adapter over that list. A swipe dismissal or a tap on
 * a row's remove control stores the order's deal_id and posts a delete, and a successful delete
 * reloads the list with the fragment's deal_state, page and num fields. Tapping a row's front
 * opens that order's detail.
 */
package com.selvirix.vallavan.frgt.mineledong.mineorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.entity.EntityUserDeal;
import com.selvirix.vallavan.entity.resp.EntityUserDealListBody;
import com.selvirix.vallavan.entity.resp.EntityUserDeleteDealBody;
import com.selvirix.vallavan.frgt.base.BaseFragment;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.DateUtils;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class FragmentMineAppointment extends BaseFragment {

    private SwipeListView slvOrderInfo;    //侧滑列表
    private List<EntityUserDeal> dealList;    //用户交易记录列表
    private BitmapUtils bitmapUtils;        //加载网络图片的工具
    private SLvOrderAdapter mAdapter;        //listview 适配器
    /**
     * Filter sent with every list reload; no code in this class assigns it another value.
     */
    private String deal_state = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_appointment, container, false);
        initViews(view);
        initData();

        return view;
    }

    public void initViews(View view) {
        bitmapUtils = BitmapHelp.getBitmapUtils(getActivity().getApplicationContext());
        slvOrderInfo = getView(view, R.id.frgmineord_slv_orderinfo);
        slvOrderInfo.setSwipeListViewListener(new SLVListener());
    }

    /**
     * At creation dealList is still null, so no adapter is set until setDealList supplies a list.
     */
    public void initData() {
        if (dealList != null) {
            mAdapter = new SLvOrderAdapter(getActivity(), slvOrderInfo, dealList);
            slvOrderInfo.setAdapter(mAdapter);
        }
    }

    //请求删除交易记录
    private String deal_id;

    /**
     * Sends the delete for the current deal_id; the id string goes into the request parameters
     * now, so a later assignment to the field does not change this request.
     */
    public void requestDelUserDeal() {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", deal_id);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/deal2/userdeal/DeleteDeal", params, delUserDealCallBack);
    }

    private RequestCallBack<String> delUserDealCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            EntityUserDeleteDealBody delBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityUserDeleteDealBody.class);
            // A success code reloads the whole list instead of removing the row locally, so the
            // rows shown come from a fresh server reply.
            if (delBody.head.retCode == 0) {
                requestUserDealList(deal_state, page, num);
            } else {
                Toast.makeText(getActivity(), delBody.head.retMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            dismissProgDialog();
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Reloads ask for page 1 with up to 100 orders; nothing in this class asks for later pages.
     */
    private String page = "1";///< 分页显示，第几页
    private String num = "100";///< 每页请求记录条数
    //请求用户交易记录
    public void requestUserDealList(String deal_state, String page, String num) {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_state", deal_state);
        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("num", num);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, "https://api.sportsapp.example/deal2/userdeal/GetDealList", params, userDealListCallBack);
    }

    private RequestCallBack<String> userDealListCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            EntityUserDealListBody entityBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityUserDealListBody.class);
            // Code 0 replaces the list with the reply's deal list; 120001 shows the server's
            // message; 110000 clears the login flag and user info without any message. Any other
            // code does nothing.
            if (entityBody.head.retCode == 0) {
                setDealList(entityBody.getBody().getDeal_list());
            } else if (entityBody.head.retCode == 120001) {
                Toast.makeText(getActivity(), entityBody.head.retMsg, Toast.LENGTH_SHORT).show();
            } else if (entityBody.head.retCode == 110000) {
                Constant.ISLOGIN = false;
                AppContext.getInstance().userInfo = null;
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            dismissProgDialog();
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Keeps the given list by reference and builds a new adapter over it, so the adapter and the
     * swipe listener read the same list object.
     */
    public void setDealList(List<EntityUserDeal> dealList) {
        this.dealList = dealList;
        initData();

    }


    class SLVListener extends BaseSwipeListViewListener {

        @Override
        public void onClickFrontView(int position) {
            Bundle bundle = new Bundle();
            // Swipe list positions index dealList directly, with no offset.
            bundle.putString("deal_id", dealList.get(position).getDeal_id());
            OrderDetailActivity.startIntent(getActivity(), bundle);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            // Each dismissed position stores its own deal_id and sends a separate delete, and each
            // successful delete triggers its own reload.
            for (int position : reverseSortedPositions) {
                deal_id = dealList.get(position).getDeal_id();
                requestDelUserDeal();
            }
        }
    }

    class SLvOrderAdapter extends BaseAdapter {
        private Context context;
        private SwipeListView mSwipeListView;
        private List<EntityUserDeal> ordList;

        private SLvOrderAdapter(Context context, SwipeListView mSwipeListView, List<EntityUserDeal> ordList) {
            this.context = context;
            this.mSwipeListView = mSwipeListView;
            this.ordList = ordList;
            // These settings go to the fragment's BitmapUtils instance, so they apply to images it
            // loads anywhere, not only in this adapter; the head picture is shown while loading
            // and on failure.
            bitmapUtils.configDefaultLoadingImage(R.drawable.pic_default_head);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_default_head);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }

        @Override
        public int getCount() {
            return ordList.size();
        }

        @Override
        public Object getItem(int position) {
            return ordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A row is inflated only when none is recycled; every text, image and listener is
                // set again below, so a reused row shows nothing from its previous order.
                convertView = LayoutInflater.from(context).inflate(R.layout.mine_appointment_slv_item, null);
            }

            TextView ivRightMove = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_remove);
            ImageView ivLeftMove = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_remove);
            ImageView ivPic = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_sportpic);
            TextView tvName = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_name);
            TextView tvDate = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_date);
            TextView tvDealState = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_deal_state);
            TextView tvTotalPrice = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_total_price);
            TextView tvSportName = ViewHolder.get(convertView, R.id.tv_sport_name);

            EntityUserDeal deal = ordList.get(position);

            bitmapUtils.display(ivPic, deal.getCoach_head_pic_url_full_path());
            tvName.setText(deal.getCoach_name());
            // train_type must be an integer string; it is mapped to a sport name for display.
            tvSportName.setText(LPUtils.getSportNameFromID(Integer.parseInt(deal.getTrain_type())));
            // train_date is in seconds, hence the multiplication by 1000; the end shown is
            // end_hour plus one, so start "9" and end "10" read "9:00-11:00".
            tvDate.setText(String.format("%s %s:00-%s:00",
                    DateUtils.transformLong("yyyy.MM.dd", Long.parseLong(deal.getTrain_date()) * 1000),
                    deal.getStart_hour(), Integer.parseInt(deal.getEnd_hour()) + 1));
            LPUtils.setUserDealState(tvDealState, deal.getDeal_state());
            // The price is divided by 100 with integer division, so "2599" shows as 25; a null
            // price shows 0.
            tvTotalPrice.setText("总价 ￥" + ((deal.getDeal_price() != null ? Integer.parseInt(deal.getDeal_price()) : 0) / 100));

            //点击向右滑动的删除按钮
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both remove controls close the row's swipe first and then dismiss that
                    // position through the swipe list.
                    mSwipeListView.closeAnimate(position);
                    mSwipeListView.dismiss(position);
                }
            };

            ivRightMove.setOnClickListener(clickListener);
            ivLeftMove.setOnClickListener(clickListener);

            return convertView;
        }
    }
}
