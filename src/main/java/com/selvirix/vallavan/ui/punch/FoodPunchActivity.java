/*
 * Collects and submits one check-in ("punch") of three kinds: a meal, a scheduled exercise, or an
 * exercise the user adds. The intent flags read in handleIntent choose which form initViews shows.
 * Foods picked on another screen reach this instance through onNewIntent, are stored in
 * entityCreatePunch and are redrawn by showAddedFood. On submit, onClick checks the input and
 * calls foodPunch, exercisePunch or addForgPunch, which all report to the shared baseCallback. On
 * success that callback may share a web page to the WeChat timeline, then returns RESULT_OK and
 * finishes.
 */
package com.selvirix.vallavan.ui.punch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.dialog.PunchShowDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.common.EntityStsToken;
import com.selvirix.vallavan.entity.square.EntityCreatePunch;
import com.selvirix.vallavan.entity.square.EntityFoodPunch;
import com.selvirix.vallavan.entity.thin.EntityThinMainPage;
import com.selvirix.vallavan.interfaces.IBaseActivity;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.lib.ui.UploadPicLinerLayout;
import com.selvirix.vallavan.lib.ui.UploadPicVidImageView;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.mineledong.CompleteInfoActivity;
import com.selvirix.vallavan.util.AliUtil;
import com.selvirix.vallavan.util.BitmapCompressUtil;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.StringUtil;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.views.NoLineClickSpan;
import com.easemob.easeui.utils.EaseUserUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener for the add-food, visibility and submit views, and as the
 * PunchShowDialog callback that receives the chosen visibility index.
 */
public class FoodPunchActivity extends BaseActivity implements View.OnClickListener, IBaseActivity, PunchShowDialog.SelectShowInterface {
    private Bundle bundle;
    private EditText etContent;
    private TextView tvSubmit;
    private BaseCallback baseCallback;
    /**
     * Exactly one of isFood, isExercise and isAddForg is expected to be true; initViews and
     * onClick test them in that order, so if none is set no form is shown and submit does nothing.
     */
    private boolean isFood;
    private boolean isExercise;
    private boolean isAddForg;
    private EntityThinMainPage.TodayFoodEntity.ListEntity item;
    private LinearLayout llName;
    private BasicItem biName;
    private TextView tvAddFood;
    private UploadPicLinerLayout uploadPicContainer;
    private LinearLayout ll_exercise;
    private EntityThinMainPage.TodayPlanEntity.ListEntity exerciseItem;
    private LinearLayout ll_time;
    private LinearLayout ll_class;
    private TextView tv_class_name;
    private TextView tv_class_time;
    private TextView tv_punch_tips;
    private String punch_tips = "";
    private EditText et_time;
    private EditText et_exercise;
    private TextView tv_people;
    /**
     * Visibility index from PunchShowDialog; it starts at 0 until choiseShow changes it, and it is
     * sent unchanged with every punch request.
     */
    private int punch_show_attr;
    private TextView tv_tips;
    private String type = "";
    private LinearLayout ll_food_time;
    private RadioGroup rg_food_time;
    /**
     * Labels for the radio buttons built by initCheckView: morning, afternoon and evening for an
     * added meal (type "4"). The next array holds easy, manageable and very tiring for exercise
     * intensity.
     */
    private static final String[] ADD_FOOD_TIME = {"上午", "下午", "晚上"};
    private static final String[] EXEERCISE_INTENAITY = {"轻松", "适应", "很累"};
    /**
     * Maps a radio button's tag index to the value sent as punch_sub_type_attr, so index 0 sends
     * "1" and index 2 sends "3"; label arrays must not be longer than this one.
     */
    private static final String[] PUNCH_SUB_TYPE_ATTR = {"1", "2", "3"};
    private TextView tv_checktip;
    /**
     * Stays empty until a radio button is checked; onClick uses the empty value to block
     * submission when a time or intensity choice is required.
     */
    private String punch_sub_type_attr = "";
    private RadioGroup.LayoutParams params;
    private int verticalPadding;
    private int horizontalSpacing;
    private Resources resources;
    private LinearLayout ll_punch_tips;
    private LinearLayout mSyncFriends;
    /**
     * Whether a successful punch is also shared to the WeChat timeline; it is persisted under
     * "prefSyncFriends" in the "CONSTANT" preferences.
     */
    private boolean isSyncToFrineds;
    private LinearLayout mLiner;
    private IWXAPI wxApi;
    /**
     * Copied from the launching intent; when it equals "1", a food punch may be submitted without
     * any added food.
     */
    private String food_punch_state="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while reading the profile, for example a missing userInfo, is treated
            // as not logged in and opens the login screen. Incomplete body data opens the
            // profile-completion screen. Both paths finish this activity before any view is built.
            if (! AppContext.getInstance().userInfo.isBodyDataComplete()) {
                CompleteInfoActivity.startIntent(this, null);
                finish();
                return;
            }
        } catch (Exception e) {
            LoginActivity.startIntent(FoodPunchActivity.this, null);
            finish();
            return;
        }
        setContentLayout(R.layout.activity_food_punch);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "打卡");
        resources = getResources();
        // One LayoutParams instance is shared by every generated radio button; its 16dp right
        // margin spaces the buttons in the row.
        params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        verticalPadding = UIUtils.dip2px(5);
        horizontalSpacing = UIUtils.dip2px(16);
        params.setMargins(0, 0, horizontalSpacing, 0);
        // handleIntent must run before initViews, because initViews reads the flags, the tips text
        // and the type it stores.
        handleIntent();
        initViews();
        initData();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // The inflated square_topic layout is never attached to this screen; buildLiner fills it
        // in onResume so it can be drawn into a shared image.
        mLiner = (LinearLayout) getLayoutInflater().inflate(R.layout.square_topic, null, false);

        mSyncFriends = (LinearLayout) findViewById(R.id.sync_friends);
        mSyncFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, updates the selected state and saves it at once, so the
                // next visit starts with the same choice.
                isSyncToFrineds = !isSyncToFrineds;
                mSyncFriends.setSelected(isSyncToFrineds);
                SharedPreferences sp = FoodPunchActivity.this.getSharedPreferences("CONSTANT", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("prefSyncFriends", isSyncToFrineds);
                edit.commit();
            }
        });
        // With no saved value the default is true, so sharing is on until the user turns it off.
        isSyncToFrineds = getSharedPreferences("CONSTANT", Context.MODE_PRIVATE).getBoolean("prefSyncFriends", true);
        mSyncFriends.setSelected(isSyncToFrineds);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest intent. The extras carry one chosen
        // food: food_type, food_id, food_name, part and cal_val.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        EntityCreatePunch.ListPunchFoodEntity listPunchFoodEntity = new EntityCreatePunch.ListPunchFoodEntity();

        // Foods are grouped by food_type. For example, if a "1" group already holds rice, a new
        // "1" item joins that group; a "2" item creates a new group at the end of foodlist.
        String food_type = bundle.getString("food_type");
        EntityCreatePunch.EntityFood entityFood1 = null;
        for (EntityCreatePunch.EntityFood entityFood : entityCreatePunch.foodlist) {
            if (entityFood.food_type.equals(food_type)) {
                entityFood1 = entityFood;
                break;
            }
        }
        if (entityFood1 == null) {
            entityFood1 = new EntityCreatePunch.EntityFood();
            entityCreatePunch.foodlist.add(entityFood1);
        }
        // The entry is added to its group before its fields are filled; it is the same object, so
        // the values filled afterwards still appear in the list.
        entityFood1.list.add(listPunchFoodEntity);
        entityFood1.food_type = food_type;
        listPunchFoodEntity.food_id = bundle.getString("food_id");
        listPunchFoodEntity.food_name = bundle.getString("food_name");
        listPunchFoodEntity.part = bundle.getString("part");
        listPunchFoodEntity.cal_val = bundle.getString("cal_val");
        showAddedFood();
    }

    private void showAddedFood() {
        // Rebuilds every row from entityCreatePunch, so the view list always matches the data
        // after each add or delete.
        llShowAddedFood.removeAllViews();
        for (int i = 0; i < entityCreatePunch.foodlist.size(); i++) {
            EntityCreatePunch.EntityFood entityFood = entityCreatePunch.foodlist.get(i);
            for (int j = 0; j < entityFood.list.size(); j++) {
                EntityCreatePunch.ListPunchFoodEntity listPunchFoodEntity = entityFood.list.get(j);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ll_one_food, null);
                TextView tv_one_foodinfo = (TextView) linearLayout.findViewById(R.id.tv_one_foodinfo);
                tv_one_foodinfo.setText(String.format("%s %s份 %s大卡", listPunchFoodEntity.food_name, listPunchFoodEntity.part, listPunchFoodEntity.cal_val));
                ImageView iv_delete = (ImageView) linearLayout.findViewById(R.id.iv_delete);
                // Each delete button captures the group index i and the item index j it was built
                // with. These indices hold only until the next removal, which is why the handler
                // calls showAddedFood to rebuild all rows with fresh indices.
                final int finalI = i;
                final int finalJ = j;
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: group 0 holds [x, y]; deleting x removes index 0 and leaves
                        // [y]. The rebuild then gives y the indices (0,0), whereas its old
                        // listener would still point at (0,1). A group left empty is removed from
                        // foodlist.
                        llShowAddedFood.removeView((View) v.getParent());
                        entityCreatePunch.foodlist.get(finalI).list.remove(finalJ);
                        if (entityCreatePunch.foodlist.get(finalI).list.isEmpty()) {
                            entityCreatePunch.foodlist.remove(finalI);
                        }
                        showAddedFood();
                    }
                });
                llShowAddedFood.addView(linearLayout);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        buildLiner();
        // Registered on each resume, so AliUtil's token requests always go to this activity's
        // mController while it is in front.
        AliUtil.getInstant().setTokenCallback(new AliUtil.IStsToken() {
            @Override
            public void getToken() {
                FoodPunchActivity.this.getStsToken();
            }

            @Override
            public void getTokenForImg() {
                FoodPunchActivity.this.getStsTokenForImg();
            }
        });
    }

    private void getStsToken() {
        Type _type = new TypeToken<BaseEntityBody<EntityStsToken>>() {
        }.getType();
        mController.getStsToken(new GenericCallbackForObj<EntityStsToken>(this, _type) {
            @Override
            public void onSuccessForObj(EntityStsToken body) throws Exception {
                // Passes the four STS fields to AliUtil; the non-success and failure callbacks
                // leave the stored credentials as they are.
                AliUtil.getInstant().update(mContext, body.AccessKeyId, body.AccessKeySecret, body.SecurityToken, body.Expiration);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {

            }

            @Override
            public void onFailure(HttpException exception, String des) throws Exception {

            }
        });
    }

    private void getStsTokenForImg() {
        Type _type = new TypeToken<BaseEntityBody<EntityStsToken>>() {
        }.getType();
        // Same flow as getStsToken, but uses the image-specific token request; both write their
        // result through the same AliUtil.update.
        mController.getStsTokenForImg(new GenericCallbackForObj<EntityStsToken>(this, _type) {
            @Override
            public void onSuccessForObj(EntityStsToken body) throws Exception {
                AliUtil.getInstant().update(mContext, body.AccessKeyId, body.AccessKeySecret, body.SecurityToken, body.Expiration);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
            }

            @Override
            public void onFailure(HttpException exception, String des) throws Exception {
            }
        });
    }

    private void handleIntent() {
        // Without extras every flag stays false and type stays "", so no form section is enabled.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            isFood = bundle.getBoolean("isFood");
            isAddForg = bundle.getBoolean("isAddForg");
            isExercise = bundle.getBoolean("isExercise");
            punch_tips = bundle.getString("punch_tips");
            type = bundle.getString("type");
            // getString returns null for missing keys, so punch_tips, type and food_punch_state
            // may be null here; later checks use TextUtils.isEmpty or "x".equals(...) to cope with
            // that.
            food_punch_state=bundle.getString("food_punch_state");
        }
    }

    private LinearLayout llShowAddedFood;

    private void initViews() {
        // Only food punches call the static setUploadPic(true).
        if (!isExercise && !isAddForg) {
            UploadPicVidImageView.setUploadPic(true);
        }
        llName = (LinearLayout) findViewById(R.id.ll_name);
        biName = (BasicItem) findViewById(R.id.bi_name);
        tvAddFood = (TextView) findViewById(R.id.tv_add_food);
        uploadPicContainer = (UploadPicLinerLayout) findViewById(R.id.upload_pic_container);
        uploadPicContainer.initViews(this);
        ll_exercise = (LinearLayout) findViewById(R.id.ll_exercise);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        etContent = (EditText) findViewById(R.id.content);
        et_time = (EditText) findViewById(R.id.et_time);
        et_exercise = (EditText) findViewById(R.id.et_exercise);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        tv_class_time = (TextView) findViewById(R.id.tv_class_time);
        ll_punch_tips = (LinearLayout) findViewById(R.id.ll_punch_tips);
        tv_punch_tips = (TextView) findViewById(R.id.tv_punch_tips);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        ll_food_time = (LinearLayout) findViewById(R.id.ll_food_time);
        rg_food_time = (RadioGroup) findViewById(R.id.rg_food_time);
        tv_checktip = (TextView) findViewById(R.id.tv_checktip);
        llShowAddedFood = (LinearLayout) findViewById(R.id.ll_show_addedfood);
        tvSubmit.setOnClickListener(this);
        ll_punch_tips.setOnClickListener(this);
        // The tips line is hidden when no tips text was passed; choiseShow can change this later.
        tv_punch_tips.setVisibility(TextUtils.isEmpty(punch_tips) ? View.GONE : View.VISIBLE);
        tv_punch_tips.setText(punch_tips);
        if (isFood) {
            llName.setVisibility(View.VISIBLE);
            etContent.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.VISIBLE);
            // A food punch requires a serializable "food" extra; its name fills the title, the add
            // button and the hint, and its type becomes the punch type sent in foodPunch.
            item = (EntityThinMainPage.TodayFoodEntity.ListEntity) bundle.getSerializable("food");
            biName.setTitle(item.name);
            tvAddFood.setText("添加" + item.name);
            etContent.setHint(item.name + "吃了啥？请标注您本餐中实际吃的食物种类，例如：红薯1个，粥1碗");
            // Only a type "4" meal shows the time radio row, and only then does onClick require a
            // choice.
            if ("4".equals(type)) {
                tv_checktip.setText("加餐时间");
                initCheckView(ADD_FOOD_TIME);
            }
            addCenter(TITLE_TYPE_CENTER_TXT, "饮食打卡");
            tvAddFood.setOnClickListener(this);
        } else if (isExercise) {
            llName.setVisibility(View.GONE);
            ll_class.setVisibility(View.VISIBLE);
            // A scheduled exercise requires the "exercise" extra; its punch_id is the record that
            // exercisePunch updates.
            exerciseItem = (EntityThinMainPage.TodayPlanEntity.ListEntity) bundle.getSerializable("exercise");
            tv_class_name.setText(exerciseItem.name);
            tv_class_time.setText(exerciseItem.punch_time);
            etContent.setHint("运动完心情是不是倍儿爽？发表下感受吧");
            tv_tips.setVisibility(View.GONE);
            tv_checktip.setText("训练强度");
            initCheckView(EXEERCISE_INTENAITY);
            addCenter(TITLE_TYPE_CENTER_TXT, "运动打卡");
        } else if (isAddForg) {
            llName.setVisibility(View.GONE);
            ll_exercise.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.VISIBLE);
            etContent.setHint("运动完心情是不是倍儿爽？发表下感受吧");
            tv_tips.setVisibility(View.GONE);
            addCenter(TITLE_TYPE_CENTER_TXT, "运动打卡");
        }
    }

    private void initCheckView(String[] names) {
        ll_food_time.setVisibility(View.VISIBLE);
        // Each button is tagged with its array index. Checking the second button therefore reads
        // tag 1 and sets punch_sub_type_attr to PUNCH_SUB_TYPE_ATTR[1], which is "2".
        for (int i = 0; i < names.length; i++) {
            RadioButton radioButton = getRadioButton();
            radioButton.setTag(i);
            radioButton.setText(names[i]);
            rg_food_time.addView(radioButton);
            // The same listener is set on the group on every pass, so the one left after the loop
            // is what handles checks.
            rg_food_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    int index = (int) rb.getTag();
                    punch_sub_type_attr = PUNCH_SUB_TYPE_ATTR[index];
                }
            });
        }
    }

    @NonNull
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private RadioButton getRadioButton() {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(resources.getColorStateList(R.color.white_btn_text_selector_2_1));
        // An empty StateListDrawable hides the default radio circle, so only the selector
        // background and text color show the checked state.
        radioButton.setButtonDrawable(new StateListDrawable());
        radioButton.setBackground(resources.getDrawable(R.drawable.selector_custom_button_bg_2));
        radioButton.setPadding(horizontalSpacing, verticalPadding, horizontalSpacing, verticalPadding);
        radioButton.setMaxLines(1);
        // Horizontal and vertical padding come from the 16dp and 5dp values computed in onCreate.
        radioButton.setLayoutParams(params);
        return radioButton;
    }

    private void initData() {
        baseCallback = new BaseCallback(this) {
            @Override
            public void onSuccess(String response) throws Exception {
                dismissProgDialog();
                // Sharing uses the server response, parsed as an EntityFoodPunch, for the link,
                // title, description and thumbnail.
                if (isSyncToFrineds) {
                    Type _type = new TypeToken<BaseEntityBody<EntityFoodPunch>>() {
                    }.getType();
                    BaseEntityBody<EntityFoodPunch> obj = new Gson().fromJson(response, _type);
                    final EntityFoodPunch mEntity = obj.body;
                    // The share runs on its own thread, so finish() below does not wait for it.
                    doShareWxFriends2(mEntity);
                }
                // Gives the caller RESULT_OK with an intent aimed at HomeActivity, then closes
                // this screen.
                Intent intent = new Intent(FoodPunchActivity.this, HomeActivity.class);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                // Both the non-success and failure paths keep the base handling and only close the
                // progress dialog, leaving the form open for another try.
                super.onSuccessWithoutSuccessCode(entity);
                dismissProgDialog();
            }

            @Override
            public void onFailure(HttpException e, String msg) throws Exception {
                super.onFailure(e, msg);
                dismissProgDialog();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the upload container's request codes 100 and 101 are forwarded; added foods come in
        // through onNewIntent, not through this method.
        if (requestCode == 101 || requestCode == 100) {
            uploadPicContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the food picker; its chosen items are expected back as extras of a new intent
            // handled by onNewIntent.
            case R.id.tv_add_food:
                Intent intent = new Intent(this, SelectPunchFoodActivity.class);
                startActivityForResult(intent, SELECT_PUNCHFOOD);
                break;
            default:
                // Any other LinearLayout click, which is the punch-tips row, opens the visibility
                // dialog that calls back into choiseShow.
                if (v instanceof LinearLayout) {
                    PunchShowDialog punchShowDialog = new PunchShowDialog(this);
                    punchShowDialog.show();
                } else if (v instanceof TextView) {
                    String content = ((EditText) getView(R.id.content)).getText().toString().trim();
                    String picList = uploadPicContainer.getPicList();
                    if (isFood) {
                        // Food rules, in order: at least one added food unless food_punch_state is
                        // "1"; a chosen time for type "4"; at least one picture. Each failed rule
                        // shows a toast and stops.
                        if (!"1".equals(food_punch_state)) {
                            if (entityCreatePunch.foodlist.isEmpty()) {
                                showToast("请添加食物");
                                return;
                            }
                        }
                        if ("4".equals(type) && TextUtils.isEmpty(punch_sub_type_attr)) {
                            showToast("请选择加餐时间");
                            return;
                        }
                        // A food punch needs pictures, while both exercise kinds accept text
                        // alone.
                        if (TextUtils.isEmpty(picList)) {
                            showToast("请至少上传一张图片");
                            return;
                        }
                        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                        foodPunch(content, picList);
                    } else if (isExercise) {
                        // A scheduled exercise must have an intensity, and then either text or a
                        // picture.
                        if (TextUtils.isEmpty(punch_sub_type_attr)) {
                            showToast("请选择运动强度");
                            return;
                        }
                        if (TextUtils.isEmpty(content) &&
                                TextUtils.isEmpty(picList)) {
                            showToast("请至少上传一张图片或写一段文字!");
                            return;
                        }
                        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                        exercisePunch(content, picList);
                    } else if (isAddForg) {
                        // Name and duration are checked before the text-or-picture rule, so the
                        // first missing field decides which toast is shown.
                        String train_add_name = et_exercise.getText().toString().trim();
                        String train_add_time = et_time.getText().toString().trim();
                        if (TextUtils.isEmpty(train_add_name)) {
                            showToast("请填写做了什么运动！");
                            return;
                        }
                        if (TextUtils.isEmpty(train_add_time)) {
                            showToast("请填写做了多长时间！");
                            return;
                        }
                        if (TextUtils.isEmpty(content) &&
                                TextUtils.isEmpty(picList)) {
                            showToast("请至少上传一张图片或写一段文字!");
                            return;
                        }
                        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                        addForgPunch(content, picList, train_add_name, train_add_time);
                    }
                }
                break;
        }
    }

    private void exercisePunch(String content, String picList) {
        // When a video was uploaded, the upload string goes in the last argument instead of the
        // picture argument, which is then null.
        if (! UploadPicVidImageView.isUploadVid()) {
            mController.updatePunch(exerciseItem.punch_id, "1", "2", content, picList, null, punch_show_attr, punch_sub_type_attr, null, baseCallback);
        } else {
            mController.updatePunch(exerciseItem.punch_id, "1", "2", content, null, null, punch_show_attr, punch_sub_type_attr, picList, baseCallback);
        }
    }

    private void addForgPunch(String content, String picList,
                              String train_add_name, String train_add_time) {
        if (! UploadPicVidImageView.isUploadVid()) {
            // Added exercises are always created with type "6" and send no food info; the upload
            // string goes to the picture or the video slot as in exercisePunch.
            mController.createPunch("6", "1", content, picList, train_add_name,
                    train_add_time, punch_show_attr, punch_sub_type_attr, null, null, baseCallback);
        } else {
            mController.createPunch("6", "1", content, null, train_add_name,
                    train_add_time, punch_show_attr, punch_sub_type_attr, picList, null, baseCallback);
        }
    }
    private String food_info;

    private void foodPunch(String content, String picList) {
        // The grouped food list is serialized to JSON and sent as food_info with the punch.
        food_info = GsonQuick.toJsonFromList(entityCreatePunch.foodlist);
        if (! UploadPicVidImageView.isUploadVid()) {
            // The meal item's type decides the punch type; the upload string goes to the picture
            // or the video slot depending on isUploadVid().
            mController.createPunch(item.type, "1", content, picList, null, null, punch_show_attr, punch_sub_type_attr, null, food_info, baseCallback);
        } else {
            mController.createPunch(item.type, "1", content, null, null, null, punch_show_attr, punch_sub_type_attr, picList, food_info, baseCallback);
        }
    }

    /**
     * Holds the foods added on this screen, grouped by food_type; it starts empty and only
     * onNewIntent and the delete handlers change it.
     */
    private EntityCreatePunch entityCreatePunch = new EntityCreatePunch();
    /**
     * Request code for the food picker started from onClick.
     */
    public final static int SELECT_PUNCHFOOD = 0;

    public static void startIntent(Context mContext, Bundle bundle) {
        Intent mIntent = new Intent();
        // CLEAR_TOP removes any activities stacked above an existing FoodPunchActivity when it is
        // started again.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.setClass(mContext, FoodPunchActivity.class);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        mContext.startActivity(mIntent);
    }

    @Override
    public void choiseShow(int index) {
        // Index 1 means classmates only, and hides the tips line; any other index shows "everyone"
        // and the tips.
        punch_show_attr = index;
        tv_punch_tips.setVisibility(1 == index ? View.GONE : View.VISIBLE);
        tv_people.setText(1 == index ? "同班同学" : "所有人");
    }

    private void doShareWxFriends(final LinearLayout mLiner) {
        // Sharing only proceeds when WeChat is installed and its API level supports the timeline;
        // otherwise it does nothing.
        if (CU.checkWeixinInstall(getApplicationContext()) && wxApi.getWXAppSupportAPI() >= CU.TIMELINE_SUPPORTED_VERSION) {
            new Thread() {
                @Override
                public void run() {
                    // Draws mLiner together with the QR drawable into one bitmap; this work runs
                    // off the main thread.
                    Bitmap bmp = CU.getBitmapFromViews(FoodPunchActivity.this, mLiner, R.drawable.share_qrcode);
                    // The thumbnail is a fixed 60x100 scaled copy of the full image.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 100, true);
                    WXImageObject wxImg = new WXImageObject(); // 通过bitmap生成wximageobject
                    wxImg.imageData = BitmapCompressUtil.bmpToByteArray(bmp);
                    WXMediaMessage msg = new WXMediaMessage(wxImg);  // 生成wxmediamessage，并设置它的缩略图
                    msg.mediaObject = wxImg;
                    msg.setThumbImage(thumbBmp);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id of the
                    // request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(req);
                    // Both bitmaps are recycled only after sendReq, since the message holds their
                    // data.
                    bmp.recycle();
                    thumbBmp.recycle();
                }
            }.start();
        }
    }

    private void doShareWxFriends2(final EntityFoodPunch mEntity) {
        if (CU.checkWeixinInstall(getApplicationContext()) && wxApi.getWXAppSupportAPI() >= CU.TIMELINE_SUPPORTED_VERSION) {
            new Thread() {
                @Override
                public void run() {
                    WXWebpageObject webpage = new WXWebpageObject();
                    // Every text field from the server is URL-decoded before it is placed in the
                    // message.
                    webpage.webpageUrl = StringUtil.toURLDecoded(mEntity.url);
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = StringUtil.toURLDecoded(mEntity.title);
                    msg.description = StringUtil.toURLDecoded(mEntity.detail);
                    try {
                        // The thumbnail is downloaded from head_pic_url; the stream and the
                        // connection are closed in nested finally blocks even if decoding fails.
                        URL url = new URL(StringUtil.toURLDecoded(mEntity.head_pic_url));
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        try {
                            connection.setDoInput(true);
                            connection.connect();//连接
                            InputStream input = connection.getInputStream();//得到流对象
                            try {
                                Bitmap myBitmap = BitmapFactory.decodeStream(input);//将输入流转换为图片
                                msg.setThumbImage(myBitmap);
                            } finally {
                                input.close();
                            }
                        } finally {
                            connection.disconnect();
                        }
                    } catch (IOException e) {
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                        msg.setThumbImage(thumb);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(req);
                }
            }.start();
        }
    }

    private void buildLiner() {
        // Relies on the square_topic layout order: child 0 is the avatar, child 1 holds the title
        // at 0, the footer at 3 and the comment block at 4. Changing that layout breaks these
        // casts.
        LinearLayout rootContainer = mLiner;

        /*头像*/
        ImageView headPic = (ImageView) rootContainer.getChildAt(0);

        LinearLayout tmpContainer = (LinearLayout) rootContainer.getChildAt(1);
        TextView mTitle = (TextView) tmpContainer.getChildAt(0);

        // The comment area is hidden because the rendered card is only a preview of the user's own
        // post.
        LinearLayout mEvalContainer = (LinearLayout) tmpContainer.getChildAt(4);
        mEvalContainer.setVisibility(View.GONE);//评论

        String headPicStr = "";
        try {
            headPicStr = AppContext.getInstance().userInfo.head_pic_url_full_path;
        } catch (Exception e) {
        }
        // An empty path is replaced by a non-empty placeholder, so the load fails and the error
        // drawable is shown; a missing profile leaves the name blank.
        if (TextUtils.isEmpty(headPicStr)) headPicStr = "default";
        Picasso.with(this).load(headPicStr)
                .error(R.drawable.def_image)
                .transform(new EaseUserUtils.CircleTransform())
                .into(headPic);
        try {
            mTitle.setText(AppContext.getInstance().userInfo.name);
        } catch (Exception e) {
        }

        /*点赞*/
        TextView mSupport = (TextView) ((ViewGroup) tmpContainer.getChildAt(3)).getChildAt(2);
        // Inside footer child 3, index 2 is the like count and index 1 the comment icon; both are
        // hidden on the card.
        mSupport.setVisibility(View.GONE);
        ImageView mEvalImg = (ImageView) ((ViewGroup) tmpContainer.getChildAt(3)).getChildAt(1);
        mEvalImg.setVisibility(View.GONE);
    }

    /**
     * Fills the card's content, time, pictures and tag from a punch response and the current form,
     * using the same fixed child positions as buildLiner().
     */
    private void buildLiner(String response) {
        LinearLayout rootContainer = mLiner;

        LinearLayout tmpContainer = (LinearLayout) rootContainer.getChildAt(1);

        ForegroundColorSpan mColorSpanA5 = new ForegroundColorSpan(UIUtils.getColor(R.color.color_a5));
        ForegroundColorSpan mColorSpan33 = new ForegroundColorSpan(UIUtils.getColor(R.color.color_33));

        /*内容*/
        TextView mContent = (TextView) tmpContainer.getChildAt(1);
        /*图片*/
        RelativeLayout mPicContainer = (RelativeLayout) tmpContainer.getChildAt(2);

        /*时间*/
        final TextView mFrom = (TextView) ((ViewGroup) ((ViewGroup) tmpContainer.getChildAt(3)).getChildAt(0)).getChildAt(0);

        /*标签*/
        TextView mTag = (TextView) ((ViewGroup) ((ViewGroup) tmpContainer.getChildAt(3)).getChildAt(0)).getChildAt(1);


        Type _type = new TypeToken<BaseEntityBody<EntityFoodPunch>>() {
        }.getType();
        // A null body makes the field accesses below throw; the outer catch then prints the error
        // and returns before the tag step.
        BaseEntityBody<EntityFoodPunch> obj = new Gson().fromJson(response, _type);
        final EntityFoodPunch mEntity = obj.body;
        final String content = ((EditText) getView(R.id.content)).getText().toString().trim();
        /*内容*/
        NoLineClickSpan mDefSpan = new NoLineClickSpan() {
            @Override
            public void onClick(View widget) {
                return;
            }
        };


        final String picList = uploadPicContainer.getPicList();
        // The card shows the local time of rendering, not a server time.
        final String insert_time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        try {
            if (mEntity.tag_list != null && mEntity.tag_list.size() > 0) {
                try {
                    // Tags are placed in front of the text in list order. For example, tags of 3
                    // and 4 characters get no-op click spans over [0,3) and [3,7), and the color
                    // span covers from 7 to the end.
                    String res = "";

                    for (EntityFoodPunch.TagListEntity item : mEntity.tag_list) {
                        res += item.tag;
                    }
                    res += content;

                    SpannableString contentStr = new SpannableString(res);
                    int spanMiddlePos = 0;
                    for (EntityFoodPunch.TagListEntity item : mEntity.tag_list) {
                        contentStr.setSpan(mDefSpan, spanMiddlePos, spanMiddlePos + item.tag.length(), 0);
                        spanMiddlePos += item.tag.length();
                    }
                    // The content after the last tag takes the color_33 color.
                    contentStr.setSpan(mColorSpan33, spanMiddlePos, contentStr.length(), 0);
                    mContent.setText(contentStr);
                    mContent.setTag(mEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    SpannableString contentStr = new SpannableString(content);
                    contentStr.setSpan(mColorSpan33, 0, contentStr.length(), 0);
                    mContent.setText(contentStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            /*时间*/
            if (mEntity.source_info != null && !TextUtils.isEmpty(mEntity.source_info.name)) {
                // With a source name, the time is followed by two spaces, "来自" and the name. For
                // "03-05 10:20" (11 characters) and the name "abc", the text is 18 characters long
                // and the click span covers 15 to 18, only the name.
                SpannableString fromStr = new SpannableString(insert_time + "  来自" + mEntity.source_info.name);
                // Subtracting the name length from the end finds where the name starts, whatever
                // the time's length.
                int spanMiddlePos = fromStr.length() - mEntity.source_info.name.length();
                fromStr.setSpan(mDefSpan, spanMiddlePos, fromStr.length(), 0);
                mFrom.setText(fromStr);
            } else {
                if (!TextUtils.isEmpty(insert_time)) {
                    SpannableString fromStr = new SpannableString(insert_time);
                    fromStr.setSpan(mColorSpanA5, 0, fromStr.length(), 0);
                    mFrom.setText(fromStr);
                }
            }

            /*图片*/
            if (!TextUtils.isEmpty(picList)) {
                handlePicture(mPicContainer, picList);
                mPicContainer.setVisibility(View.VISIBLE);
            } else {
                mPicContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        /*标签*/
        try {
            // Any failure here, such as a missing source_info or a bad color, leaves the tag as it
            // was.
            mTag.setText(mEntity.source_info.sub_name);
            // Strips an optional "0x" or "#" prefix, parses the rest as hex and forces full alpha.
            // For example, "#FF8800" becomes 0xFF8800 | 0xFF000000 = 0xFFFF8800 before the cast to
            // int.
            mTag.setBackgroundColor((int) (Long.parseLong(mEntity.source_info.sub_color.replaceFirst("0[xX]", "").replaceFirst("#", ""), 16)
                    | 0xFF000000));
        } catch (Exception e) {
        }

    }

    private void handlePicture(ViewGroup picContainer, String picList) {
        handlePicture(picContainer, picList, false);
    }

    private synchronized void handlePicture(ViewGroup picContainer, String picList, boolean isVideo) {
        // Entries are separated by "||". For example, "a||b||c" gives three paths and uses the
        // grid layout.
        String[] pics = picList.trim().split("\\|\\|");
        int size = pics.length;
        BitmapHelp.getNewBitmapUtils(this);
        picContainer.setVisibility(View.VISIBLE);
        // A single picture uses the larger vid_layout; the video icon shows only when isVideo is
        // true.
        if (size == 1) {
            RelativeLayout v = (RelativeLayout) picContainer.findViewById(R.id.vid_layout);
            v.setTag(0);
            ImageView img = (ImageView) v.findViewById(R.id.img);
            img.setImageURI(Uri.parse(pics[0]));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the size is read, so no pixels are loaded just to
            // choose the orientation.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(pics[0], options);

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            // For a portrait image the slot's width and height are swapped. For example, a 200x150
            // slot becomes 150x200.
            if (imageHeight > imageWidth) {
                ViewGroup.LayoutParams params = img.getLayoutParams();
                int tmp = params.width;
                params.width = params.height;
                params.height = tmp;
                img.setLayoutParams(params);
            }
            v.findViewById(R.id.vid_icon).setVisibility(isVideo ? View.VISIBLE : View.GONE);
            v.setVisibility(View.VISIBLE);
            picContainer.findViewById(R.id.img_layout).setVisibility(View.GONE);
        } else if (size > 0) {
            RelativeLayout v = (RelativeLayout) picContainer.findViewById(R.id.img_layout);
            for (int i = 0; i < 4; i++) {
                ImageView img = (ImageView) v.getChildAt(i);
                img.setTag(i);
                if (i < size) {
                    img.setImageURI(Uri.parse(pics[i]));
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
            v.setVisibility(View.VISIBLE);
            picContainer.findViewById(R.id.vid_layout).setVisibility(View.GONE);
        } else {
            picContainer.findViewById(R.id.img_layout).setVisibility(View.GONE);
            picContainer.findViewById(R.id.vid_layout).setVisibility(View.GONE);
            picContainer.setVisibility(View.GONE);
        }
    }
}
