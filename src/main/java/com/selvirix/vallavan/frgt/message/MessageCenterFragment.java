/*
 * Shows the user's messages in a pull-to-refresh list that pages through the server's message list
 * ten entries at a time. onCreateView builds the list and one callback, then requests page
 * currentPage. Each successful non-empty reply appends to the adapter, advances currentPage and
 * decides whether more loading stays enabled. Refresh and the error-tip tap reset to page 1 and
 * clear the adapter before asking again, while load-more asks for the current page. Every request
 * shares the same callback, list and adapter, so all replies land in one list.
 */
package com.selvirix.vallavan.frgt.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirix.vallavan.adapter.NotificationsAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.message.EntityMsgListBody;
import com.selvirix.vallavan.frgt.base.ErrorTipNoTitleBaseFragment;
import com.selvirix.vallavan.interfaces.message.IMessage;
import com.selvirix.vallavan.system.DialogUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

import me.maxwin.view.XListView;

/**
 * 功能：消息中心
 */
public class MessageCenterFragment extends ErrorTipNoTitleBaseFragment implements XListView.IXListViewListener {
    /**
     * Page size, sent as the count parameter; it bounds how many rows one reply can add.
     */
    private static final int LOAD_COUNT = 10;
    private XListView mLVNotifications;
    private NotificationsAdapter mAdapter;
    private BaseCallback callback;
    /**
     * Next page to request, starting at 1; only a successful reply with a non-zero sum advances
     * it.
     */
    private int currentPage = 1;
    private IMessage mController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_notificatinos);
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        mController = Controller.getInstant();
        mLVNotifications = (XListView) rootView.findViewById(R.id.lv_notifications);
        mLVNotifications.setPullRefreshEnable(true);
        mAdapter = new NotificationsAdapter(getActivity());
        mLVNotifications.setAdapter(mAdapter);
        mLVNotifications.setXListViewListener(this);
        // The token keeps the generic body type at runtime so the callback can parse the reply
        // envelope into an EntityMsgListBody.
        Type type=new TypeToken<BaseEntityBody<EntityMsgListBody>>(){}.getType();
        callback = new GenericCallbackForObj<EntityMsgListBody>(type) {
            @Override
            public void onSuccessForObj(EntityMsgListBody bodyEntity) throws Exception {
                dismissProgDialog();
                if (bodyEntity == null) {
                    showErrorLayout("暂无消息记录");
                } else {
                    // sum is the server's total message count as a decimal string, not the size of
                    // this page; a non-numeric value makes parseInt throw.
                    int sum = Integer.parseInt(bodyEntity.sum);
                    if (sum == 0) {
                        showErrorLayout("暂无消息记录");
                    } else {
                        showSuccessLayout();
                        mAdapter.addAll(bodyEntity.msg_list);
                        // Loading more stays on only while this page was non-empty and the total
                        // still exceeds the rows held; with sum 25 and pages of 10, counts 10 and
                        // 20 keep it on and 25 turns it off.
                        if (bodyEntity.msg_list.size() != 0 && sum > mAdapter.getCount()) {
                            mLVNotifications.setPullLoadEnable(true);
                            mLVNotifications.setPullRefreshEnable(true);
                        } else {
                            mLVNotifications.setPullLoadEnable(false);
                        }
                        mLVNotifications.stopLoadMore();
                        mLVNotifications.stopRefresh();
                        // Advanced only after the rows are added, so the next load-more asks for
                        // the following page.
                        currentPage++;
                    }
                }
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                dismissProgDialog();
                showErrorLayout(entity.head.retMsg);
            }

            @Override
            public void onFailure(HttpException httpException, String msg) throws Exception {
                super.onFailure(httpException, msg);
                dismissProgDialog();
                // The list may already be released by onDestroyView when a late failure arrives,
                // hence the null check.
                if (mLVNotifications != null) {
                    mLVNotifications.stopLoadMore();
                    mLVNotifications.stopRefresh();
                }
                showErrorLayout("请检查网络后重试");
            }
        };
    }

    private void initData() {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        // Page and count are passed as strings; the shared callback handles whatever reply comes
        // back.
        mController.getCenterMessage(currentPage + "", LOAD_COUNT + "", callback);
    }

    @Override
    public void onXListRefresh() {
        // Back to page 1 and old rows dropped, so the reply replaces the list instead of being
        // appended to it.
        currentPage = 1;
        if (mAdapter != null) mAdapter.clear();
        // Load-more is re-enabled here because the previous last page may have switched it off.
        mLVNotifications.setPullLoadEnable(true);
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onErrorTipClick() {
        onXListRefresh();
    }

    @Override
    public void onDestroyView() {
        // Views are released before the superclass call; a reply arriving later finds
        // mLVNotifications null in the failure path.
        mAdapter = null;
        if (mLVNotifications != null) {
            mLVNotifications.setAdapter(null);
            mLVNotifications.setOnItemClickListener(null);
            mLVNotifications = null;
        }
        super.onDestroyView();
    }
}
