/*
 * Message-center screen: a RadioGroup tab bar sits over a SwipeCtrlViewPager that holds one
 * MessageCenterFragment at SYSTEM_INDEX. Checking a tab moves the pager and sets the visibility of
 * the mark-read label and the login prompt. The prompt follows Constant.ISLOGIN, and on resume it
 * is swapped for the pager once the user has logged in. The mark-read label asks mController to
 * mark all center messages read and, on success, refreshes the fragment's list.
 */
package com.selvirix.vallavan.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.ExtFragmentPagerAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.frgt.message.MessageCenterFragment;
import com.selvirix.vallavan.ui.BaseMessageActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面
 *
 */
public class NotificationsActivity extends BaseMessageActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView mBack;
    private RadioGroup mRadioGroup;
    private static final int SYSTEM_INDEX = 0; // 系统消息
    private static final int CONVERSATION_INDEX = 1;
    private SwipeCtrlViewPager mVPAll;
    private LinearLayout mLLLogin;
    private TextView tvMarkRead;

    private ExtFragmentPagerAdapter mAdapterAll;

    /**
     * The list order is the pager position; onClick and markAllRead look up the
     * MessageCenterFragment at SYSTEM_INDEX, and onDestroy clears and drops the list.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_notificatinos);
        initViews();
    }

    private void initViews() {
        mLLLogin = (LinearLayout) getView(R.id.ll_login);
        mRadioGroup = (RadioGroup) getView(R.id.radioGroup);
        mBack = (ImageView) getView(R.id.imageView);
        tvMarkRead = (TextView) getView(R.id.tv_mark_read);

        mRadioGroup.setOnCheckedChangeListener(this);
        mBack.setOnClickListener(this);
        //系统信息fragment
        MessageCenterFragment mMessageCenterFragment = new MessageCenterFragment();
        mFragments.add(mMessageCenterFragment);

        mVPAll = (SwipeCtrlViewPager) getView(R.id.vp_all);
        mAdapterAll = new ExtFragmentPagerAdapter(getSupportFragmentManager(),
                mFragments);
        mVPAll.setAdapter(mAdapterAll);
        // Pages within two positions of the current one are kept alive rather than destroyed on
        // swipe.
        mVPAll.setOffscreenPageLimit(2);

        mLLLogin.setOnClickListener(this);
        tvMarkRead.setOnClickListener(this);

        // Sets the first visibility of the login prompt from ISLOGIN before any tab is checked.
        toLogin();
    }

    private void toLogin() {
        if (Constant.ISLOGIN) {
            mLLLogin.setVisibility(View.GONE);
        } else {
            mLLLogin.setVisibility(View.VISIBLE);
        }
    }

    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, NotificationsActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton2:
                toLogin();
                // On the system tab the prompt is hidden right after toLogin, so there it never
                // shows, whatever the login state.
                tvMarkRead.setVisibility(View.VISIBLE);
                mLLLogin.setVisibility(View.GONE);
                mVPAll.setCurrentItem(SYSTEM_INDEX, true);
                break;
            // On the other tab toLogin alone decides the prompt, and the mark-read label is
            // hidden.
            case R.id.radioButton:
                toLogin();
                mVPAll.setCurrentItem(CONVERSATION_INDEX, true);
                tvMarkRead.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login:
                // 去登录页面
                LoginActivity.startIntent(this, null);
                break;
            case R.id.imageView:
                finish();
                break;
            //标志所有系统信息为已读
            case R.id.tv_mark_read:
                // The type check guards the cast that markAllRead's success callback makes on the
                // same list entry.
                if (mFragments.get(SYSTEM_INDEX) instanceof MessageCenterFragment) {
                    markAllRead();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 标志所有系统信息为已读
     */
    private void markAllRead() {
        // The anonymous TypeToken subclass captures the generic type BaseEntityBody<EntityBase> so
        // the callback can parse the response into it.
        Type type = new TypeToken<BaseEntityBody<EntityBase>>() {
        }.getType();
        mController.setAllCenterMsgRead(new GenericCallbackForObj<EntityBase>(
                this, type) {
            // Refreshing the fragment's list reloads the messages so their read state is shown.
            @Override
            public void onSuccessForObj(EntityBase t) throws Exception {
                ((MessageCenterFragment) mFragments.get(SYSTEM_INDEX))
                        .onXListRefresh();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase t)
                    throws Exception {
                // Both the non-success and failure paths let the base callback react first and
                // then close the activity's progress dialog.
                super.onSuccessWithoutSuccessCode(t);
                NotificationsActivity.this.dismissProgDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg)
                    throws Exception {
                super.onFailure(error, msg);
                NotificationsActivity.this.dismissProgDialog();
            }

        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
    }

    protected void onResume() {
        super.onResume();

        // Acts only while the prompt is showing; once ISLOGIN is true the pager is shown and the
        // prompt hidden, so returning from the login screen needs no tab change.
        if (mLLLogin.getVisibility() == View.VISIBLE) {
            if (Constant.ISLOGIN) {
                mVPAll.setVisibility(View.VISIBLE);
                mLLLogin.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing and dropping the fragment list before super.onDestroy releases the fragment
        // references this activity holds.
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        super.onDestroy();
    }

}
