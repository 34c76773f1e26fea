/*
 * Lets the user pick up to three preferred sports, each with a level from one to three, and then
 * either saves them or passes them to the next preference screen. On creation it loads the city's
 * list of sport options, then the user's stored preferences, and fills the shared trainPreMap from
 * those before filling the grid, so saved choices show as already selected. The grid adapter and
 * its level dialog read and write that same map, keyed by type id plus optional sub-type id, with
 * values of the form "id;level;subId". When opened from login, the bottom start button posts the
 * selection as one string and goes home; otherwise a title-bar next button forwards it together
 * with the loaded preference entity.
 */
package com.selvirix.vallavan.ui.fondness;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityFondnessConfig;
import com.selvirix.vallavan.entity.EntityPreTrainType;
import com.selvirix.vallavan.entity.EntitySportID;
import com.selvirix.vallavan.entity.EntityUserPre;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.selvirix.vallavan.views.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the click listener only for the bottom start button, which initViews wires to this
 * activity.
 */
public class FondnessSportsActivity extends BaseActivity implements View.OnClickListener {
    private GridView gvSports;
    private SportsTypeAdapter adapter;
    private List<EntitySportID> category_list;
    /**
     * Sport options from the config request; set when the config arrives and copied into the
     * adapter once the user's preferences have loaded.
     */
    private List<EntityFondnessConfig.EntityPreTrainConfigItem> train_list;
    private Controller mUserPreferenceController;
    private TextView tv_start;
    /**
     * True only when the opening intent carried fromLogin=true; it decides which button is shown
     * and where back and left-button presses lead.
     */
    private boolean fromLogin;
    /**
     * Last parsed preference response: the GET result that the next button forwards, later
     * replaced by the POST response.
     */
    private EntityUserPre entityUserPre;
    private long m_lExitTime;
    /**
     * Selected sports, keyed by type id plus sub-type id and valued "typeId;level;subId"; the
     * grid's click handler caps it at three entries, and an empty map blocks the next button.
     */
    private Map<String, String> trainPreMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fondness_sports);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "设置偏好");
        mUserPreferenceController = Controller.getInstant();
        // Must run before initViews, because initViews reads fromLogin to choose the visible
        // button.
        handleIntent();
        initViews();
        initData();
    }

    private void handleIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromLogin = extras.getBoolean("fromLogin", false);
        }
    }

    private void initViews() {
        tv_start = (TextView) getView(R.id.tv_start);
        gvSports = (GridView) getView(R.id.gv_sports_type);
        adapter = new SportsTypeAdapter(this);
        gvSports.setAdapter(adapter);
        // Outside the login flow the title-bar next button replaces the bottom start button.
        if (!fromLogin) {
            addRightBtn(TITLE_TYPE_RIGHT_TXT, "下一步");
            tv_start.setVisibility(View.GONE);
        }
        tv_start.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // In the login flow back opens the home screen instead of popping this activity; this
        // branch does not call finish.
        if (fromLogin) {
            HomeActivity.startIntent(this, null);
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        // Created before any request so the callbacks and the adapter can read it; the GET
        // response fills it.
        trainPreMap = new HashMap<>();
        TypeToken<?> typeToken = new TypeToken<BaseEntityBody<EntityFondnessConfig>>() {
        };
        Type type = typeToken.getType();
        // The progress dialog stays up across both requests: the config success path leaves it
        // shown, and getUserPreference dismisses it on either outcome.
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
        // The city id becomes a string through concatenation with an empty string.
        mController.getPrefenenceTrainConfig("" + GlobalController.mCitiID,
                new GenericCallbackForObj<EntityFondnessConfig>(this, type) {
                    @Override
                    public void onSuccessForObj(EntityFondnessConfig entityPreTrainConfig) throws Exception {
                        train_list = entityPreTrainConfig.train_list;
                        // Chained here so preferences load before the grid is filled, and
                        // train_list is already set when adapter.add runs.
                        getUserPreference();
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase entityBase) throws Exception {
                        super.onSuccessWithoutSuccessCode(entityBase);
                        // Non-success and failure paths of the config request dismiss the dialog
                        // here, since getUserPreference is never reached.
                        dismissProgDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) throws Exception {
                        super.onFailure(error, msg);
                        dismissProgDialog();
                    }
                });
    }

    /**
     * 获取当前用户偏好数据
     */
    private void getUserPreference() {
        HttpUtils httpHelper = HttpTools.getInstance();
        // Sends a GET with no parameters; both outcomes dismiss the progress dialog shown by
        // initData.
        httpHelper.send(HttpRequest.HttpMethod.GET, "http://api.sportsapp.example/preference/userpreference/GetUserPreference", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismissProgDialog();
                String res = arg0.result;
                LogUtils.d(res);
                // A null result leaves the map and grid empty.
                if (res != null) {
                    entityUserPre = GsonQuick.fromJsontoBean(res, EntityUserPre.class);
                    // Only retCode 0 fills the map and grid; 110000 clears the login state and
                    // opens the login screen; any other code leaves the grid empty.
                    if (entityUserPre.head.retCode == 0) {
                        if (entityUserPre.body.train_type != null) {
                            for (int i = 0; i < entityUserPre.body.train_type.size(); i++) {
                                EntityPreTrainType e = entityUserPre.body.train_type.get(i);
                                String subTypeId;
                                // A missing sub id becomes an empty string so entries match the
                                // shape the grid builds: id 5, level 2 and no sub give key "5" and
                                // value "5;2;".
                                if (TextUtils.isEmpty(e.sub_id)) {
                                    subTypeId = "";
                                } else {
                                    subTypeId = e.sub_id;
                                }
                                trainPreMap.put(e.id + subTypeId, e.id + ";" + e.level + ";" + subTypeId);
                            }
                        }
                        // Appends the config options; this runs once per load, after the map is
                        // filled, so bound rows already see their selection.
                        adapter.add(train_list);
                    } else if (entityUserPre.head.retCode == 110000) {
                        failAndToLogin();
                    }
                }
            }
        });
    }

    private void failAndToLogin() {
        // Clears the global login flag and the cached user before opening login; this activity is
        // not finished here.
        Constant.ISLOGIN = false;
        AppContext.getInstance().userInfo = null;
        LoginActivity.startIntent(this, null);
    }

    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // With CLEAR_TOP, if an instance already sits in the task, the activities above it are
        // removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, FondnessSportsActivity.class);
        // A null bundle is allowed and starts the screen without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onLeftBtnClick(int viewId) {
        // Both branches finish this activity; the login flow opens the home screen first.
        if (fromLogin) {
            HomeActivity.startIntent(this, null);
            finish();
        } else {
            super.onLeftBtnClick(viewId);
            finish();
        }
    }

    /**
     * ViewId 右按钮ID
     */
    @Override
    public void onRightBtnClick(int viewId) {
        super.onRightBtnClick(viewId);

        // Requires at least one entry, and entries loaded from the server count, so a user with
        // saved preferences can go on without tapping anything.
        if (trainPreMap.size() == 0) {
            showToast("请至少选择一项");
        } else {
            Bundle bundle = new Bundle();
            // The next screen receives the whole GET entity plus the current selection as a
            // string, and a marker naming this screen as the origin.
            bundle.putSerializable("ENTITY_PRE", entityUserPre);
            bundle.putString("train_type", getTrainTypeStr());
            bundle.putString("ORIGIN", "SPORTS");//来自运动
            FondnessAreaAndStadiumActivity.startIntent(this, bundle);
        }

    }

    /**
     * Joins map values with "||" after removing the trailing ';' left by an empty sub id: "5;2;"
     * and "7;1;3" give "5;2||7;1;3" or the reverse, since HashMap order is not defined. An empty
     * map gives an empty string.
     */
    private String getTrainTypeStr() {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = trainPreMap.values().iterator();
        while (it.hasNext()) {
            String str = it.next();
            if (str.endsWith(";")) {
                str = str.substring(0, str.length() - 1);
            }
            sb.append(str).append("||");
        }
        // Removes the separator appended after the last item.
        if (sb.toString().endsWith("||")) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                String train_type = getTrainTypeStr();
                // With nothing selected the start button skips saving and goes straight home.
                if (TextUtils.isEmpty(train_type)) {
                    HomeActivity.startIntent(this, null);
                    finish();
                } else {
                    //开始
                    showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
                    HttpUtils httpHelper = HttpTools.getInstance();
                    RequestParams params = new RequestParams();
                    // The selection goes as a query parameter of the POST, in the format
                    // getTrainTypeStr produces.
                    params.addQueryStringParameter("train_type", train_type);
                    httpHelper.send(HttpRequest.HttpMethod.POST, "http://api.sportsapp.example/preference/userpreference/UpdateUserPreference", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dismissProgDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            dismissProgDialog();
                            String res = arg0.result;
                            LogUtils.d(res);
                            if (res != null) {
                                entityUserPre = GsonQuick.fromJsontoBean(res, EntityUserPre.class);
                                // Only retCode 0 leaves for home; codes other than 0 and 110000
                                // keep the user here with the dialog dismissed.
                                if (entityUserPre.head.retCode == 0) {
                                    HomeActivity.startIntent(FondnessSportsActivity.this, null);
                                    finish();
                                } else if (entityUserPre.head.retCode == 110000) {
                                    failAndToLogin();
                                }
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Shows the sport options as a grid; selection state lives in the activity's trainPreMap, not
     * in the adapter.
     */
    public class SportsTypeAdapter extends BaseAdapter {
        private Context context;
        private List<EntityFondnessConfig.EntityPreTrainConfigItem> mData;
        private BitmapUtils bitmapUtils;
        private Toast toast;

        public SportsTypeAdapter(Context context) {
            this.context = context;
            // Starts empty, so the grid shows nothing until add is called.
            this.mData = new ArrayList<>();
            this.bitmapUtils = BitmapHelp.getNewBitmapUtils(FondnessSportsActivity.this, R.drawable.icon_preference_train);
        }

        /**
         * Appends to mData rather than replacing it, so a repeated call shows every item twice.
         */
        public void add(List<EntityFondnessConfig.EntityPreTrainConfigItem> data) {
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated without a parent and reused when the grid hands back a
            // convertView.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sports_type, null);
            }
            CircleImageView civIcon = ViewHolder.get(convertView, R.id.ci_icon);
            TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
            final ImageView view2 = ViewHolder.get(convertView, R.id.view);
            EntityFondnessConfig.EntityPreTrainConfigItem entityPreTrainConfigItem = mData.get(position);
            bitmapUtils.display(civIcon, entityPreTrainConfigItem.icon);
            tvName.setText(entityPreTrainConfigItem.name);

            // Same key shape as the map entries built from the server response and by the level
            // dialog, so a stored preference matches its grid item.
            final String key = entityPreTrainConfigItem.type_id + (TextUtils.isEmpty(entityPreTrainConfigItem.sub_type_id) ? "" : entityPreTrainConfigItem.sub_type_id);
            // Captured when the row is bound; every notifyDataSetChanged rebinds the row, so the
            // listener below always sees the current state.
            final boolean isAlreadySelect = trainPreMap.get(key) != null;

            if (isAlreadySelect) {
                view2.setBackgroundResource(R.drawable.circle_border_main);
            } else {
                view2.setBackgroundResource(R.drawable.circle_border_transparent);
            }

            civIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a selected sport removes it at once, without asking for a level.
                    if (isAlreadySelect) {
                        trainPreMap.remove(key);
                        notifyDataSetChanged();
                    } else {
                        // Entries loaded from the server count toward the limit: with three
                        // already stored, a new pick shows the at-most-three toast instead of the
                        // level dialog.
                        if (trainPreMap.size() < 3) {
                            CreateQualificationDialog dialog = new CreateQualificationDialog(context, position);
                            dialog.show();
                        } else {
                            showToast("最多选择三项");
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Reuses one Toast built on the application context, so a new message replaces the text of
         * the one already shown.
         */
        private void showToast(String str) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
            } else {
                toast.setText(str);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }

        /**
         * Bottom sheet that asks for level one, two or three for the sport at position and writes
         * the choice into trainPreMap. Back and outside touches do not close it, so picking a
         * level is the only way out.
         */
        public class CreateQualificationDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {
            private RadioGroup rgSportLevels;
            private TextView tvSportsType;
            private RadioButton rbLevelOne;
            private RadioButton rbLevelTwo;
            private RadioButton rbLevelThree;
            /**
             * Index into mData of the sport being rated.
             */
            private int position;

            public CreateQualificationDialog(Context context, int position) {
                super(context, R.style.custom_dialog);
                this.position = position;
                setContentView(R.layout.layout_sports_qualification);
                // Must come first: initView looks up tvSportsType, which initData then writes to.
                initView();
                settingDialog();
                initData();
            }

            private void initView() {
                tvSportsType = (TextView) findViewById(R.id.tv_sports_type);
                rgSportLevels = (RadioGroup) findViewById(R.id.rg_sport_levels);
                rbLevelOne = (RadioButton) findViewById(R.id.tv_level_one);
                rbLevelTwo = (RadioButton) findViewById(R.id.tv_level_two);
                rbLevelThree = (RadioButton) findViewById(R.id.tv_level_three);
                rgSportLevels.setOnCheckedChangeListener(this);
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Closes the dialog as soon as a level is checked, then records the choice.
                cancel();
                EntityFondnessConfig.EntityPreTrainConfigItem entityPreTrainConfigItem = mData.get(position);
                String subTypeId;
                if (TextUtils.isEmpty(entityPreTrainConfigItem.sub_type_id)) {
                    subTypeId = "";
                } else {
                    subTypeId = entityPreTrainConfigItem.sub_type_id;
                }

                String key = entityPreTrainConfigItem.type_id + subTypeId;
                // Each radio button maps to a fixed level digit: type "4" with sub "2" and level
                // three gives key "42" and value "4;3;2". Any other id leaves the map unchanged
                // but still refreshes the grid.
                switch (checkedId) {
                    case R.id.tv_level_one:
                        trainPreMap.put(key, entityPreTrainConfigItem.type_id + ";1;" + subTypeId);
                        break;
                    case R.id.tv_level_two:
                        trainPreMap.put(key, entityPreTrainConfigItem.type_id + ";2;" + subTypeId);
                        break;
                    case R.id.tv_level_three:
                        trainPreMap.put(key, entityPreTrainConfigItem.type_id + ";3;" + subTypeId);
                        break;
                }
                // Rebinds the grid so the chosen sport gets the highlighted border and its
                // listener switches to removal.
                notifyDataSetChanged();
            }

            private void initData() {
                EntityFondnessConfig.EntityPreTrainConfigItem entityPreTrainConfigItem = mData.get(position);
                tvSportsType.setText(entityPreTrainConfigItem.name);
            }

            private void settingDialog() {
                DisplayMetrics dm = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int dialogWidth = dm.widthPixels;
                WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                // Anchored to the bottom, stretched to the full screen width from the display
                // metrics, with height wrapping its content.
                localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                localLayoutParams.x = dialogWidth;
                localLayoutParams.y = WindowManager.LayoutParams.WRAP_CONTENT;
                localLayoutParams.width = dialogWidth;
                localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(localLayoutParams);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Neither back nor an outside touch dismisses the dialog.
                setCancelable(false);
                setCanceledOnTouchOutside(false);
            }
        }
    }
}
