/*
 * Settings screen with one message checkbox, whose state is kept as "setting_message" in the
 * "globalsetting" store and which starts or stops the polling service through PollingUtils.
 * isFromUser is true only while initData restores the saved state, and onCheckedChanged acts only
 * when it is false. This keeps the restore from saving the value again or toggling the service.
 * initViews must run before initData because it creates the store and the checkbox.
 */
package com.selvirix.vallavan.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.message.PollingUtils;
import com.vallavan.reborn.R;

/**
 * 类说明：设置
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private boolean isFromUser ;
    private CheckBox mCBMessage ;


    private LocalDataBase mLocalDataBase ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT,UIUtils.getString(R.string.setting));
        initViews();
        initData();
    }

    private void initViews() {
        mLocalDataBase = new LocalDataBase(SettingActivity.this,"globalsetting");
        mCBMessage = (CheckBox)getView(R.id.cb_message);
        mCBMessage.setOnCheckedChangeListener(this);
    }

    private void initData() {
        isFromUser = true ;
        // The default "true" makes the box checked on first run; Boolean.parseBoolean turns any
        // value other than "true" (case-insensitive) into false.
        String checked = mLocalDataBase.get("setting_message","true");
        boolean bChecked = Boolean.parseBoolean(checked) ;
        // If this changes the state, the listener fires but is ignored because isFromUser is still
        // true.
        mCBMessage.setChecked(bChecked);
        isFromUser = false ;
    }

    public static void startIntent(Context context, Bundle bd){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SettingActivity.class);
        if(null != bd) {
            intent.putExtras(bd);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(!isFromUser) {
            switch (compoundButton.getId()) {
                case R.id.cb_message:
                    // Saved as "true" or "false" text, which initData parses back.
                    mLocalDataBase.save("setting_message", String.valueOf(isChecked));
                    if(isChecked) {
                        PollingUtils.startPollingService(SettingActivity.this);
                    }else {
                        PollingUtils.stopPollingService(SettingActivity.this);
                    }
                    break;
            }
        }
    }
}
