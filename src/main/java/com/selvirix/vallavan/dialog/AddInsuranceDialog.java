/*
 * Shows a bottom-anchored, full-width form for one insured person's name and 18-character ID
 * number. Finish runs verifyInput, which reports the first failed check through a reused Toast. On
 * success the name and ID are joined with a colon and passed to the hosting context through
 * AddInsuPeopleInterface, and then the dialog closes. Back and outside taps do not close it, so
 * Cancel and a successful Finish are the only ways out.
 */
package com.selvirix.vallavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavan.reborn.R;

public class AddInsuranceDialog extends Dialog implements View.OnClickListener {
    private TextView tvCancel, tvFinish;
    private EditText etName, etIDCard;
    private Toast toast;
    private Context context;
    private AddInsuPeopleInterface addInsuPeopleInterface;

    public AddInsuranceDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
        setContentView(R.layout.dialog_add_insurance);
        // The callback comes only from the context, so the host must implement
        // AddInsuPeopleInterface for Finish to deliver a result.
        if(context instanceof AddInsuPeopleInterface){
            addInsuPeopleInterface = (AddInsuPeopleInterface) context;
        }
        initView();
        settingDialog();
    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        etName = (EditText) findViewById(R.id.et_name);
        etIDCard = (EditText) findViewById(R.id.et_idcard);
        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    private void settingDialog() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = mScreenWidth; // 新位置X坐标
        localLayoutParams.y = ViewGroup.LayoutParams.WRAP_CONTENT; // 新位置Y坐标
        localLayoutParams.width = mScreenWidth; // 宽度
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        getWindow().setAttributes(localLayoutParams);
        // The window resizes when the keyboard opens, so the fields stay visible, and the keyboard
        // stays hidden when the dialog first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_finish:
                if(verifyInput()){
                    // Produces "name:id"; for example, name "Li" and an 18-character ID give "Li:"
                    // followed by the ID. verifyInput rejects any colon in the name, so the first
                    // colon always separates the two parts.
                    final String newPeople = etName.getText().toString()+":"+etIDCard.getText().toString();
                    addInsuPeopleInterface.addInsurancePeople(newPeople);
                    cancel();
                }
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: name empty or equal to its hint, name
     * containing a colon, ID empty or equal to its hint, then ID length not exactly 18. Only when
     * none fails does it return true, with no toast.
     */
    public boolean verifyInput() {
        boolean flag = false;
        String errMsg = null;
        if ("".equals(etName.getText().toString())
                || etName.getText().toString().equals(etName.getHint())) {
            errMsg = "请输入被保险人的姓名";
        } else if(etName.getText().toString().trim().contains(":")){
            errMsg = "请输入正确的名字";
        } else if ("".equals(etIDCard.getText().toString())
                || etIDCard.getText().toString().equals(etIDCard.getHint())) {
            errMsg = "请输入被保险人的身份证号";
        } else if (etIDCard.getText().toString().length() != 18) {
            errMsg = "请输入正确的的身份证号";
        }
        if (errMsg == null) {
            flag = true;
        } else {
            showToast(errMsg);
        }
        return flag;
    }

    /**
     * A single Toast is kept and its text replaced, so a new message takes the place of the old
     * one.
     */
    public void showToast(final String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }


    public interface AddInsuPeopleInterface {
        void addInsurancePeople(final String newPeople);
    }
}
