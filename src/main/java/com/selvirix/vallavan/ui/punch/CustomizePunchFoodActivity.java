/*
 * Asks how many portions of a food were eaten, turns that into calories using the per-portion
 * value passed in as every_cal, and forwards the result to FoodPunchActivity. The launching extras
 * are reused as the outgoing extras with part and cal_val added, so the next screen also gets
 * whatever the caller passed in.
 */
package com.selvirix.vallavan.ui.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.vallavan.reborn.R;

public class CustomizePunchFoodActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSure;
    private ImageView ivPic;
    private BasicItem biQuantity;


    /**
     * Calories per portion as text; the every_cal extra replaces it when the intent has extras,
     * and each confirm parses it as a double.
     */
    private String every_cal = "0";
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_customize_punchfood);
        this.addLeftBtn(TITLE_TYPE_LEFT_BACK);
        this.addCenter(TITLE_TYPE_CENTER_TXT, "饮食打卡");
        handleIntent();
        initViews();
        initData();
    }

    private void handleIntent() {
        bundle = getIntent().getExtras();
        if(bundle!=null){
            every_cal = bundle.getString("every_cal");
        }
    }

    private void initViews() {

        biQuantity = (BasicItem) getView(R.id.bi_quantity);
        ivPic = (ImageView) getView(R.id.iv_attention_pic);
        tvSure = (TextView) getView(R.id.tv_sure);
        // The hint picture comes from the shared punch-food config, with bg_banner shown until it
        // loads.
        BitmapHelp.getNewBitmapUtils(this, R.drawable.bg_banner).display(ivPic, GlobalController.mPunchFoodConf.attention_pic);
        tvSure.setOnClickListener(this);
    }
    private void initData() {

    }
    public static void startIntent(Context context,Bundle bundle){
        Intent intent=new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen
        // in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, CustomizePunchFoodActivity.class);
        if(bundle!=null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        String part = biQuantity.getValue();
        if(TextUtils.isEmpty(part)){
            showToast("请填写食物份量！");
        }  else {
            bundle.putString("part",part);
            double part_int;
            try {
                part_int = Double.parseDouble(part);
            } catch (NumberFormatException e) {
                showToast("请填写合理的份量");
                return;
            }
            // Accepted range is 0.1 to 20 portions inclusive; outside it the user is asked again
            // and nothing is sent.
            if(part_int<0.1||part_int>20){
                showToast("请填写合理的份量");
            }else{
                // Calories are portions times every_cal, cut to a whole number by the int cast:
                // 1.5 portions at 120 gives 180, while 2.5 at 115 gives 287.5 and is sent as 287.
                double  cal_val = part_int*Double.parseDouble(every_cal);
                bundle.putString("cal_val",""+(int)cal_val);
                Intent intent = new Intent(this,FoodPunchActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }
    }
}
