/*
 * Shows one course order that the server looks up by the deal_id passed in the intent, and offers
 * the actions that fit its state. onCreate reads deal_id, then builds the response callback and
 * finds the views. onResume sends the request each time the screen comes to the front. The
 * callback fills the rows and stores body, group_id, train_id, train_name and dealState, which
 * onClick later reads to decide what the action button does. Cancelling goes through a confirm
 * dialog to requestCancelDeal, which on success sets RESULT_OK and closes the screen.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.course.EntityDealInfo;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.OnDialogClickListener;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.DateUtils;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * The activity listens for clicks on the course name row and the three bottom buttons. The coach
 * phone row and the evaluation thumbnails get their own listeners.
 */
public class CourseDealDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Holds the last order the server returned. It is null until the first response arrives.
     */
    private EntityDealInfo body;
    private String deal_id,group_id;
    private BasicItem mBICourseName,mBIHours,mBILocation,mBIPeoplesum,mBICoupon,mBICoachPhone,mBIDealState,mBIPrice,mBISignDate,mBIPayPrice,mBIUWPrice,mBICancel;
    private TextView mTVCancel,mtvPayOrEval,mtvChat;
    private LinearLayout mLLCoachInfo;
    private RelativeLayout mRLEval;
    private BitmapUtils mBitmapUtils;
    /**
     * Parsed from body.deal_state on each load and also changed locally after a confirmed class.
     * It stays 0 until the first response, and no branch of the tv_pay switch in onClick handles
     * 0.
     */
    private int dealState;
    private EditText mItemTime;
    private String train_name,train_id;
    /**
     * The original text colours and background of tv_pay, saved before any state styling is
     * applied. Group orders in states 3 and 4 can then go back to this look after an earlier load
     * made the button white on the main colour.
     */
    private ColorStateList mPayDefaultTextColors;
    private Drawable.ConstantState mPayDefaultBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_coursedeal_detail);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "订单详情");
        addRightBtn(TITLE_TYPE_RIGHT_TXT, "客服");
        // deal_id must be set before onResume sends the first request. If the intent has no extras
        // it stays null and is sent as null.
        handleIntent();
        initViews();
    }

    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deal_id = bundle.getString("deal_id");
        }
    }


    private void initViews() {
        // The TypeToken keeps the generic type BaseEntityBody<EntityDealInfo> so the callback can
        // parse the response body into an EntityDealInfo.
        Type type = new TypeToken<BaseEntityBody<EntityDealInfo>>() {
        }.getType();
        // The callback is created before the view fields are assigned. This works because it only
        // runs after initData, which is called from onResume, and onResume comes after onCreate
        // has finished.
        callback = new GenericCallbackForObj<EntityDealInfo>(this, type) {

            @Override
            public void onSuccessForObj(final EntityDealInfo body) throws Exception {
                dismissProgDialog();
                CourseDealDetailActivity.this.body = body;
                train_id = body.sku_id;
                train_name = body.sku_name;
                mBICourseName.setValue(body.sku_name);
                mBIHours.setValue(body.class_info);
                mItemTime.setText(body.train_time);

                // If location or its name is missing, the exception is swallowed and the location
                // row keeps whatever value it had before.
                try {
                    mBILocation.setValue(body.location.name);
                } catch (Exception e) {

                }
                mBIPeoplesum.setValue(body.apply_count);

                if (body.coach_info == null) {
                    mBICoachPhone.setVisibility(View.GONE);
                } else {
                    // Asterisks are removed before the emptiness check, so a fully masked number
                    // such as "****" hides the row just as an empty one does. When the row is
                    // shown, it shows and dials the original string.
                    if (TextUtils.isEmpty(body.coach_info.coach_tel.replaceAll("\\*",""))) {
                        mBICoachPhone.setVisibility(View.GONE);
                    } else {
                        mBICoachPhone.setValue(body.coach_info.coach_tel);
                        mBICoachPhone.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LPUtils.callPhone(CourseDealDetailActivity.this, body.coach_info.coach_tel);
                            }
                        });
                    }
                }
                // Sets the state row from the raw deal_state string. For state 1 the switch below
                // replaces this text.
                LPUtils.setUserDealStateInTrainDealListWithBasicItem(mBIDealState, body.deal_state);

                // sub_price and pay_price arrive as cent strings and are shown as yuan.
                mBIPrice.setValue(CommonUtil.buildYuanFromCentString(body.sub_price));
                mBIPayPrice.setValue(CommonUtil.buildYuanFromCentString(body.pay_price));
                group_id = body.group_id;
                if (TextUtils.isEmpty(body.coupon_name)) {
                    mBICoupon.setValue("未使用优惠券");
                } else {
                    mBICoupon.setValue("已使用" + body.coupon_name);
                }

                // uw_price is parsed as a double. Any positive value, for example "150", shows the
                // used balance converted from cents. "0" shows the unused-balance text.
                if (Double.parseDouble(body.uw_price) > 0)
                    mBIUWPrice.setValue("已使用" + CommonUtil.buildYuanFromCentString(body.uw_price));
                else {
                    mBIUWPrice.setValue("未使用账户余额");
                }
                mBISignDate.setValue(body.deal_gen_time);
                boolean isThereGroup = false;

                // An order counts as a group order when group_id is non-empty. This shows the chat
                // button in states 3 and 4 and keeps tv_pay in its default style.
                if (!TextUtils.isEmpty(group_id)) {//团购

                    isThereGroup = true;
                }
                dealState = Integer.parseInt(body.deal_state);
                // Every branch sets the visibility of all four controls: cancel, action, chat and
                // the evaluation panel. The callback runs again on every resume, and the state may
                // have changed since the last load, so nothing from the previous load is left
                // showing.
                switch (dealState) {
                    case 1://订单创建

                        mTVCancel.setVisibility(View.GONE);
                        mtvPayOrEval.setVisibility(View.GONE);
                        mtvChat.setVisibility(View.GONE);
                        mRLEval.setVisibility(View.GONE);
                        // Only in state 1 is the state row overwritten, using the server's
                        // deal_tip or a fixed fallback message when deal_tip is empty.
                        mBIDealState.setValue(TextUtils.isEmpty(body.deal_tip) ? "订单处理中，客服会尽快与您联系协商时间" : body.deal_tip);
                        break;
                    case 2://待支付
                        mTVCancel.setVisibility(View.VISIBLE);
                        mtvPayOrEval.setVisibility(View.VISIBLE);
                        mtvPayOrEval.setText("立即支付");
                        mtvPayOrEval.setTextColor(getResources().getColor(R.color.white));
                        mtvPayOrEval.setBackgroundColor(getResources().getColor(R.color.main_color));

                        mtvChat.setVisibility(View.GONE);
                        mRLEval.setVisibility(View.GONE);
                        break;
                    case 3://待上课
                        mTVCancel.setVisibility(View.GONE);
                        mRLEval.setVisibility(View.GONE);
                        mtvPayOrEval.setVisibility(View.VISIBLE);
                        mtvPayOrEval.setText("确认上课");
                        mtvChat.setVisibility(isThereGroup ? View.VISIBLE : View.GONE);
                        if (!isThereGroup) {
                            mtvPayOrEval.setTextColor(getResources().getColor(R.color.white));
                            mtvPayOrEval.setBackgroundColor(getResources().getColor(R.color.main_color));
                        } else {
                            // Reverts any white-on-main-colour styling that an earlier load may
                            // have applied to the same button.
                            restorePayDefaultStyle();
                        }
                        break;
                    case 4://待评价

                        mTVCancel.setVisibility(View.GONE);
                        mtvPayOrEval.setVisibility(View.VISIBLE);
                        mtvPayOrEval.setText("立即评价");
                        // The evaluation panel is shown only when the server returned an
                        // evaluation for this order.
                        if (body.deal_eval == null) {
                            mRLEval.setVisibility(View.GONE);
                        } else {
                            mRLEval.setVisibility(View.VISIBLE);
                            initEval(body.deal_eval);
                        }
                        mtvChat.setVisibility(isThereGroup ? View.VISIBLE : View.GONE);
                        if (!isThereGroup) {
                            mtvPayOrEval.setTextColor(getResources().getColor(R.color.white));
                            mtvPayOrEval.setBackgroundColor(getResources().getColor(R.color.main_color));
                        } else {
                            restorePayDefaultStyle();
                        }
                        break;

                    // The after-sales state hides the same controls as the default branch. Unknown
                    // state numbers also end up with no action buttons.
                    case 7://售后
                        mTVCancel.setVisibility(View.GONE);
                        mtvPayOrEval.setVisibility(View.GONE);
                        mtvChat.setVisibility(View.GONE);
                        mRLEval.setVisibility(View.GONE);
                        break;

                    default:
                        mTVCancel.setVisibility(View.GONE);

                        mtvPayOrEval.setVisibility(View.GONE);
                        mtvChat.setVisibility(View.GONE);
                        mRLEval.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                // The superclass handles the non-success response. The progress dialog is
                // dismissed in this case and on failure as well, so it never stays on screen.
                super.onSuccessWithoutSuccessCode(entity);
                dismissProgDialog();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) throws Exception {
                super.onFailure(arg0, arg1);
                dismissProgDialog();
            }
        };
        mBICourseName = (BasicItem) getView(R.id.item_course_name);
        mBIHours = (BasicItem) getView(R.id.item_hour);
        mItemTime = (EditText) getView(R.id.et_item_time);
        mBILocation = (BasicItem) getView(R.id.item_location);
        mBIPeoplesum = (BasicItem) getView(R.id.item_people_sum);
        mLLCoachInfo = (LinearLayout) getView(R.id.ll_coach_info);
        mRLEval = (RelativeLayout) getView(R.id.rl_eval);
        mBICoachPhone = (BasicItem) getView(R.id.item_coach_phone);
        mBIDealState = (BasicItem) getView(R.id.item_deal_state);
        mBIPrice = (BasicItem) getView(R.id.item_price);
        mBICoupon = (BasicItem) getView(R.id.item_coupon);
        mBIUWPrice = (BasicItem) getView(R.id.item_uwprice);
        mBISignDate = (BasicItem) getView(R.id.item_sign_date);
        mBIPayPrice = (BasicItem) getView(R.id.item_pay_price);
        mTVCancel = (TextView) getView(R.id.tv_cancel);
        mtvPayOrEval = (TextView) getView(R.id.tv_pay);
        // Captured here, before the callback can restyle the button, so these are the layout's own
        // values.
        mPayDefaultTextColors = mtvPayOrEval.getTextColors();
        Drawable payBackground = mtvPayOrEval.getBackground();
        // A null background is kept as null, so restoring later clears the background rather than
        // setting one.
        mPayDefaultBackground = payBackground == null ? null : payBackground.getConstantState();
        mtvChat = (TextView) getView(R.id.tv_chat);

        // The loader shows the default training picture while images load. It is used for the
        // reviewer's head picture and for the thumbnails.
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(this, R.drawable.pic_train_default);
        mBICourseName.setOnClickListener(this);
        mTVCancel.setOnClickListener(this);
        mtvPayOrEval.setOnClickListener(this);
        mtvChat.setOnClickListener(this);
    }

    /**
     * Fills the evaluation panel: head picture, name, time, text, course name, a row of five star
     * icons, and a thumbnail strip that opens a full-screen swipeable gallery. It runs again on
     * every load of a state-4 order, so both generated rows are cleared before they are refilled.
     */
    private void initEval(EntityDealInfo.EntityDealEval evaluate) {
        ImageView ivhead = (ImageView) getView(R.id.iv_head);
        TextView tvName = (TextView) getView(R.id.item_tv_name);
        LinearLayout linearStat = (LinearLayout) getView(R.id.linear_item_coach_star);
        HorizontalScrollView hsPic = (HorizontalScrollView) getView(R.id.item_hs);
        TextView tvTime = (TextView) getView(R.id.item_tv_time);
        TextView tvMsg = (TextView) getView(R.id.item_tv_msg);
        LinearLayout mContainer = (LinearLayout) getView(R.id.pic_container);
        TextView tvSKUName = (TextView)getView(R.id.tv_sku_name);
        mBitmapUtils.display(ivhead, evaluate.user_head_pic_url);
        linearStat.removeAllViews();
        // star_level is parsed as a whole number, so the +0.5 rounding below leaves it unchanged.
        // For example, "4" adds four filled stars and sets starIndex to 3.
        float star = Long.parseLong(evaluate.star_level);
        int starIndex = -1;
        for (int i = 0; i < (int) (star + 0.5); i++) {
            ImageView iv = new ImageView(CourseDealDetailActivity.this);
            iv.setBackgroundResource(R.drawable.icon_star_on);
            linearStat.addView(iv);
            starIndex = i;
        }
        // The empty stars fill the row up to five. With "4", 5-(3+1) gives one empty star. With
        // "0" no filled star is added, starIndex stays -1, and all five are empty. Above five, the
        // count goes negative and no empty star is added.
        int unstarIndex;
        if (starIndex == -1)
            unstarIndex = 5;
        else
            unstarIndex = 5 - (starIndex + 1);
        for (int i = 0; i < unstarIndex; i++) {
            ImageView iv = new ImageView(CourseDealDetailActivity.this);
            iv.setBackgroundResource(R.drawable.icon_star_no);
            linearStat.addView(iv);
        }
        tvName.setText(evaluate.user_name);
        // insert_time is in seconds and is multiplied by 1000 to get the milliseconds that
        // DateUtils expects.
        tvTime.setText(DateUtils.transFromLong(Long.parseLong(evaluate.insert_time) * 1000));
        tvMsg.setText(evaluate.detail_eval);
        tvSKUName.setText(evaluate.train_name);

        if (TextUtils.isEmpty(evaluate.pic_list_full_path))
            hsPic.setVisibility(View.GONE);
        else {
            // Picture URLs are joined by a literal "||", so "a.jpg||b.jpg" gives a two-item list.
            // The same list backs both the thumbnails and the gallery.
            final List<String> mPicList = Arrays.asList(evaluate.pic_list_full_path.split("\\|\\|"));
            // One listener serves every thumbnail. The view's tag gives the page index the gallery
            // opens on.
            final OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    final Dialog dialog = new Dialog(CourseDealDetailActivity.this, R.style.FullScrennDialog);
                    GalleryViewPager galleryViewPager = (GalleryViewPager) LayoutInflater.from(CourseDealDetailActivity.this).inflate(R.layout.layout_big_pic, null);
                    UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(CourseDealDetailActivity.this, mPicList);
                    galleryViewPager.setAdapter(urlPagerAdapter);
                    galleryViewPager.setCurrentItem(pos);
                    // Tapping any page of the gallery closes the full-screen dialog.
                    galleryViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(galleryViewPager);
                    dialog.show();
                }
            };
            // Removes thumbnails from a previous load so they are not repeated.
            mContainer.removeAllViews();
            int dip95 = UIUtils.dip2px(95);
            // All thumbnails share one params object: a 95dp square with a 5dp right margin.
            LinearLayout.LayoutParams llp95 = new LinearLayout.LayoutParams(dip95, dip95);
            llp95.setMargins(0, 0, UIUtils.dip2px(5), 0);
            for (int i = 0; i < mPicList.size(); i++) {
                ImageView iv = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_coursedetail_piclist, null);
                iv.setLayoutParams(llp95);
                // Each thumbnail's tag is its index in mPicList, which the shared listener reads.
                iv.setTag(i);
                mBitmapUtils.display(iv, mPicList.get(i));

                iv.setOnClickListener(listener);
                mContainer.addView(iv);
            }
        }
    }

    /**
     * Built once in initViews and reused for every initData request.
     */
    private BaseCallback callback;

    /**
     * Splits coachinfos[i] on ':' and, if there is a second part, makes the row dial it. For
     * example, "name:12345" dials "12345". An entry with no colon leaves the row without a
     * listener.
     */
    private void setPhoneCall(String[] coachinfos, int i, BasicItem bi) {
        String[] nameAndInfo = coachinfos[i].split(":");
        if (nameAndInfo.length > 1) {
            final String phone = nameAndInfo[1];
            bi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LPUtils.callPhone(CourseDealDetailActivity.this, phone);
                }
            });
        }
    }

    /**
     * Shows a progress dialog before the request. All three callback outcomes dismiss it.
     */
    private void initData() {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        mController.getDealInfo_311(deal_id, callback);
    }

    /**
     * newDrawable gives each restore its own drawable instance from the saved state instead of
     * sharing one object. A null saved state clears the background.
     */
    private void restorePayDefaultStyle() {
        mtvPayOrEval.setTextColor(mPayDefaultTextColors);
        mtvPayOrEval.setBackgroundDrawable(mPayDefaultBackground == null ? null : mPayDefaultBackground.newDrawable(getResources()));
    }

    @Override
    public void onLeftBtnClick(int type) {
        finish();
    }

    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        // The right title button dials the customer service number from the string resources.
        LPUtils.callPhone(this, getResources().getString(R.string.custom_service_number));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay://支付
                // Reads dealState as it is at click time. States other than 2, 3 and 4 do nothing
                // here, and for those states the button is hidden anyway.
                switch (dealState) {
                    case 2://待支付
                        // Opens the payment dialog with the order's pay_price and deal_id. The
                        // order is reloaded by onResume when this screen returns to the front.
                        CreateDealDialog createDealDialog = new CreateDealDialog(this, CreateDealDialog.TRAIN_DEAL, body.pay_price, "", deal_id,
                                CreateDealDialog.TRAIN_FROM_APPOINT_DETAIL);
                        createDealDialog.show();
                        break;
                    case 3://待上课
                        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                        // Confirms that the class took place. On success the screen is updated
                        // locally instead of reloaded, so the next tap on the same button opens
                        // the evaluation. Button colours and chat visibility stay as they are
                        // until the next load.
                        mController.confirmTrainDeal(deal_id, new BaseCallback(this) {
                            @Override
                            public void onSuccess(String response) throws Exception {
                                dismissProgDialog();
                                mtvPayOrEval.setText("立即评价");
                                dealState = 4;
                                // body.deal_state is kept equal to dealState so the state row and
                                // any later reads agree.
                                body.deal_state = "" + dealState;
                                LPUtils.setUserDealStateInTrainDealListWithBasicItem(mBIDealState, body.deal_state);
                            }

                            @Override
                            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                                dismissProgDialog();
                                super.onSuccessWithoutSuccessCode(entity);
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) throws Exception {
                                dismissProgDialog();
                                super.onFailure(arg0, arg1);
                            }
                        });
                        break;
                    case 4://待评价
                        // Passes deal_id and the course name to the evaluation screen. The
                        // evaluation then shows up on return because onResume reloads the order.
                        Bundle pjBundle = new Bundle();
                        pjBundle.putString("deal_id", deal_id);
                        pjBundle.putString("sku_name",train_name);
                        CommonUtil.startIntent(this, pjBundle, SureCourseDealActivity.class);
                        break;
                }
                break;
            case R.id.tv_chat://与联合开课群聊天
                Intent intent = new Intent(CourseDealDetailActivity.this, ExtChatActivity.class);
                // Chat type 2 with the order's group_id passed as the user id opens the group
                // conversation for a group order. The button is visible only when group_id is
                // non-empty.
                intent.putExtra("chatType", 2); //2 群聊
                intent.putExtra("userId", group_id);
                startActivity(intent);
                break;
            case R.id.item_course_name:
                Bundle bundle = new Bundle();
                // Opens the course detail screen for the sku of the last loaded order. Before any
                // load, train_id is null.
                bundle.putString("sku_id",train_id);
                CoureDetailFixedTimeLocationActivity.startIntent(this,bundle);
                break;
            case R.id.tv_cancel://取消
                // The listener closes all dialogs first. Only the positive button then sends the
                // cancel request, and the negative one just closes the dialog.
                DialogUtil.newInstance(CourseDealDetailActivity.this, DialogUtil.DIALOG_STYLE_ALERT, true, UIUtils.getString(R.string.chulian), "确认取消订单？", "再考虑一下", "确认取消", new OnDialogClickListener() {
                    @Override
                    public void onDialogClick(View v, Dialog dialog) {
                        DialogUtil.cancelAllDialog();
                        if (v.getId() == R.id.dialog_btn_positive) {
                            requestCancelDeal();
                        } else if (v.getId() == R.id.dialog_btn_negative) {
                            DialogUtil.cancelAllDialog();
                        }
                    }
                }, null);

                // newInstance only builds the confirmation dialog; this call displays it.
                DialogUtil.showNorDialog();
                break;
		}
    }

    /**
     * On success it shows a toast, returns RESULT_OK to the caller and finishes. On a non-success
     * code or a failure it only dismisses the progress dialog, and the screen stays open with the
     * order unchanged.
     */
    private void requestCancelDeal() {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        mController.cancelTrainDeal(deal_id, new BaseCallback(this) {
            @Override
            public void onSuccess(String response) throws Exception {
                dismissProgDialog();
                showToast("订单取消成功");
                Intent intent = new Intent(CourseDealDetailActivity.this, AppointListActivity.class);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                dismissProgDialog();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) throws Exception {
                super.onFailure(arg0, arg1);
                dismissProgDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first. Changes made on the payment or evaluation
        // screens are therefore shown when the user comes back.
        initData();
    }


    /**
     * CLEAR_TOP brings an existing instance of this screen to the top instead of adding another
     * copy. The bundle should carry "deal_id". A null bundle starts the screen with no extras, and
     * deal_id then stays null.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, CourseDealDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
