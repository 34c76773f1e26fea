/*
 * Lets the user build a list of insured people, each a name and ID-card pair, and choose some of
 * them for a coach booking, checking no more than person_num at once. Entries arrive as a
 * "name:idcard;name:idcard" string, either from the launching intent's all_insure extra or, when
 * that is empty, from a GET request. showPeople parses each entry into peopleList and adds a
 * matching row to llAddInsu, so list index, child index and row tag stay equal. The dialog
 * callback appends further entries. Confirming rebuilds the full and checked strings and returns
 * them as the activity result.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.dialog.AddInsuranceDialog;
import com.selvirix.vallavan.entity.EntityInsu;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.FFitOrderCoachActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//--------------------预约教练：添加被保险人的信息---------------------
public class AddInsuActivity extends BaseActivity implements View.OnClickListener, AddInsuranceDialog.AddInsuPeopleInterface{
    private TextView tvAddInsu;
    private LinearLayout llAddInsu;
    /**
     * Kept parallel to the children of llAddInsu. Index i here is the row at child i whose tag is
     * i, and both listeners depend on that.
     */
    private List<EntityInsuPeople> peopleList = new ArrayList<>();
    private String all_insure;
    private int person_num;
    /**
     * True only when the intent carried a non-empty all_insure, which skips the server request.
     */
    private boolean notFirstIn;
    /**
     * Raised before the limit test, so it can briefly exceed person_num until the rejected
     * checkbox is unchecked again.
     */
    private int checkedPersonNum;//每次点击checkbox选中保险之后，存放被选中保险人的数量
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add_insu);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "预约教练");
        addRightBtn(TITLE_TYPE_RIGHT_TXT, "确认");
        handleIntent();
        initViews();
        initData();
    }
    
    private void handleIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // person_num must be present as a decimal string whenever extras exist, or parseInt
            // throws.
            person_num = Integer.parseInt(bundle.getString("person_num"));
            all_insure = bundle.getString("all_insure");
            if (!TextUtils.isEmpty(all_insure)) {
                notFirstIn = true;
            }
        }
    }

    private void initViews() {
        tvAddInsu = (TextView)getView(R.id.tv_add_insu);
        llAddInsu = (LinearLayout)getView(R.id.ll_add_insu);
        tvAddInsu.setOnClickListener(this);
    }

    private void initData() {
        if (notFirstIn) {
            showPeople(all_insure, 0);
        } else {
            initInsu();
        }
    }

    //--------------当第一次添加时，会请求一份服务器上所有的数据----------------
    private void initInsu() {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
        HttpUtils httpUtils = HttpTools.getInstance();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.sports.example/deal/GetDealInsure", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String arg1) {
                dismissProgDialog();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String result = responseInfo.result;
                if (result != null) {
                    EntityInsu entityIn = GsonQuick.fromJsontoBean(result, EntityInsu.class);
                    // retCode 0 replaces all_insure with the server list and shows it; 110000
                    // clears login state and opens login; any other code only dismisses the
                    // progress dialog.
                    if (entityIn.head.retCode == 0) {
                        all_insure = entityIn.body.all_insure;
                        showPeople(all_insure, 0);
                    } else if (entityIn.head.retCode == 110000) {
                        failAndToLogin();
                    }
                }
            }
        });
    }
    
    
    /**
     * pos is the tag given to the first new row and rises by one per entry. For example, "A:1;B:2"
     * with pos 0 tags the rows 0 and 1. Each entry must contain a colon, or insuInfo[1] is out of
     * bounds.
     */
    private void showPeople(String insuranpeople, int pos) {
       
        if(!TextUtils.isEmpty(insuranpeople)) {
            String[] allInsu = insuranpeople.split(";");
            for (int i = 0; i < allInsu.length; i++) {
                EntityInsuPeople entityInsuPeople = new EntityInsuPeople();
                String[] insuInfo = allInsu[i].split(":");
                entityInsuPeople.name = insuInfo[0];
                entityInsuPeople.idcard = insuInfo[1];
                peopleList.add(entityInsuPeople);
                //----------------------显示所有保险---------------------------
                LayoutInflater inflater = LayoutInflater.from(this);
                RelativeLayout llInsuPeople = (RelativeLayout)inflater.inflate(R.layout.layout_new_insu, null);
                final CheckBox cb = (CheckBox)llInsuPeople.findViewById(R.id.cb_insu);
                TextView tvName = (TextView)llInsuPeople.findViewById(R.id.tv_name);
                TextView tvIDCard = (TextView)llInsuPeople.findViewById(R.id.tv_idcard);
                TextView tvDelete = (TextView)llInsuPeople.findViewById(R.id.tv_delete);
                // The listeners read this tag at event time rather than capturing the loop index,
                // because deletions shift the positions later.
                llInsuPeople.setTag(pos);
                pos += 1;
                tvName.setText(entityInsuPeople.name);
                tvIDCard.setText(entityInsuPeople.idcard);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (Integer)((RelativeLayout)buttonView.getParent()).getTag();
                        if (isChecked) {
                            // Worked case with person_num 2 and two boxes checked: checking a
                            // third makes the count 3, which exceeds 2. setChecked(false) then
                            // re-enters this listener with isChecked false, which lowers the count
                            // back to 2 and stores false.
                            checkedPersonNum++;
                            if (person_num < checkedPersonNum) {
                                showToast("被保险人名额多于报名人数");
                                buttonView.setChecked(false);
                            } else {
                                peopleList.get(pos).isChecked = isChecked;
                            }
                        } else {
                            checkedPersonNum--;
                            peopleList.get(pos).isChecked = isChecked;
                        }
                    }
                });
                tvDelete.setOnClickListener(new View.OnClickListener() {//当点击删除图标时
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer)((RelativeLayout)v.getParent()).getTag();
                        // The row view and the peopleList entry are removed at the same index.
                        // Re-tagging then closes the gap, so the tags again equal the list
                        // positions.
                        llAddInsu.removeViewAt(pos);
                        if (peopleList.get(pos).isChecked) {//若删除的为checked状态，则减去选中的人数
                            checkedPersonNum--;
                        }
                        peopleList.remove(pos);
                        // re-index the remaining rows so tags match list positions
                        for (int j = 0; j < llAddInsu.getChildCount(); j++) {
                            RelativeLayout llPeople = (RelativeLayout)llAddInsu.getChildAt(j);
                            llPeople.setTag(j);
                        }
                    }
                });
                llAddInsu.addView(llInsuPeople);
            }
        }
    }
    
    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        // Uses the same "name:idcard;" format that showPeople parses, leaving a trailing ";" on
        // each string. For example, A checked and B not gives "A:1;B:2;" and "A:1;" before
        // removeLastSplitor.
        StringBuilder sbAll = new StringBuilder();
        StringBuilder sbChecked = new StringBuilder();
        for (int i = 0; i < peopleList.size(); i++) {
            EntityInsuPeople people = peopleList.get(i);
            sbAll.append(people.name).append(":").append(people.idcard).append(";");
            if (people.isChecked) {
                sbChecked.append(people.name).append(":").append(people.idcard).append(";");
            }
        }
        String strAll = LPUtils.removeLastSplitor(sbAll.toString(), ";");
        String strChecked = LPUtils.removeLastSplitor(sbChecked.toString(), ";");
        Intent intent = new Intent(this, FFitOrderCoachActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("all_insure", strAll);
        bundle.putString("deal_insure", strChecked);
        intent.putExtras(bundle);
        // setResult only attaches the extras for the caller's onActivityResult; it does not launch
        // FFitOrderCoachActivity.
        AddInsuActivity.this.setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }
    
    /**
     * One parsed entry. isChecked mirrors its row's checkbox and decides inclusion in deal_insure.
     */
    public class EntityInsuPeople implements Serializable{
        public String name;
        public String idcard;
        public boolean isChecked;
    }

    @Override
    public void addInsurancePeople(String insuranPeople) {
        showPeople(insuranPeople, peopleList.size());
    }
    
    /**
     * Clears the global login flag and cached user before showing login, so the app treats the
     * session as ended.
     */
    private void failAndToLogin() {
        Constant.ISLOGIN = false;
        AppContext.getInstance().userInfo = null;
        LoginActivity.startIntent(this, null);
    }
    
    /**
     * The bundle supplies the person_num and all_insure extras that handleIntent reads.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, AddInsuActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_insu:
                // The dialog receives this activity, which implements AddInsuPeopleInterface and
                // so can take new entries through addInsurancePeople.
                AddInsuranceDialog dialog = new AddInsuranceDialog(this);
                dialog.show();
                break;

            default:
                break;
        }
    }
}
