/*
 * Collects a new user's profile (head picture, name, birthday, gender, city, height and weight)
 * and submits it from the title bar's right button. The picture is taken through CameraFacade and
 * uploaded right away; the returned picture name is what counts as the picture being set. The city
 * comes back from SelectCityActivity. Submitting runs two requests in sequence under one progress
 * dialog: the profile update, whose reply replaces AppContext's userInfo, then the
 * preference-status query, whose status chooses between FondnessSportsActivity and HomeActivity.
 * Back must be pressed twice within two seconds to exit the app.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.dialog.SelectSexDialog;
import com.selvirix.vallavan.dialog.UpdateAgeDialog;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityFondnessState;
import com.selvirix.vallavan.entity.resp.EntityLoginBody;
import com.selvirix.vallavan.entity.resp.EntityUploadPicBody;
import com.selvirix.vallavan.interfaces.getuserprefstatus.IGetUserPrefStatus;
import com.selvirix.vallavan.interfaces.updateuserinfo.IUpdateUserInfo;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.fondness.FondnessSportsActivity;
import com.selvirix.vallavan.ui.mineledong.SelectCityActivity;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.selvirix.vallavan.utils.UploadPicRetryUtil;
import com.selvirix.vallavan.utils.UploadPicUtil;
import com.selvirix.vallavan.utils.camera.CameraFacade;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

public class SetBasicInfoActivity extends BaseActivity implements
		OnClickListener, UpdateAgeDialog.IOnAge,
		SelectSexDialog.SelectSexInterface {
	private ImageView ivEditinfoImg;
	private TextView tvEditAge, tvEditSex, tvEditCity;
	private RelativeLayout rlHeadPic, rlEditAge, rlEditName, rlEditSex,
			rlEditCity;
	private SelectSexDialog selectSexDialog;
	private String age, birthday;
	/**
	 * Defaults to 1 and is sent as a string; choiseSex changes it only for the values 1 and 2 and
	 * leaves it unchanged for anything else.
	 */
	private int gender = 1;
	/**
	 * Set only when the city result carries a non-empty CITY_NAME; until then it is null and is
	 * passed to the update as is.
	 */
	private String cityId;
	/**
	 * Holds the picture name returned by the upload callback, not a local path; verifyInput
	 * refuses to submit while it is empty, so a picture must be uploaded first.
	 */
	private String headPicUrl;
	private EditText tvEditName;
	/**
	 * Read from the starting bundle and forwarded to FondnessSportsActivity; it is false when no
	 * bundle or key is given, as when RegisterActivity starts this screen with null extras.
	 */
	private boolean fromLogin;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always falls into the toast branch.
	 */
	private long m_lExitTime;
	private RelativeLayout mHeadPic;
	private BitmapUtils bitmapUtils;

	private CameraFacade m_cameraFacade;

	private IUpdateUserInfo mUpdateInfoControl;
	private IGetUserPrefStatus mPrefStatusConrol;
	/**
	 * These two callbacks run in sequence: the update callback starts the preference query on
	 * success, so the dialog shown on submit is dismissed only by the second callback or by a
	 * failure path.
	 */
	private BaseCallback mUpdateInfoCallback;
	private BaseCallback mGetPrefStatusCallback;
	// 获取要修改的身高
	private EditText etHeight;
	// 获取要修改的体重
	private EditText etWeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_set_basicinfo);
		addCenter(TITLE_TYPE_CENTER_TXT, "设置基本资料");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "下一步");

		mUpdateInfoControl = Controller.getInstant();
		mPrefStatusConrol = Controller.getInstant();
		handleIntent();
		initViews();
		initData();
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromLogin = bundle.getBoolean("fromLogin", false);
		}
	}

	private void initViews() {
		ivEditinfoImg = (ImageView) getView(R.id.iv_edit_img);
		tvEditName = (EditText) getView(R.id.tv_edit_name);
		tvEditAge = (TextView) getView(R.id.tv_edit_age);
		tvEditSex = (TextView) getView(R.id.tv_edit_sex);
		rlHeadPic = (RelativeLayout) getView(R.id.rl_head_pic);
		rlEditName = (RelativeLayout) getView(R.id.rl_edit_name);
		rlEditAge = (RelativeLayout) getView(R.id.rl_edit_age);
		rlEditSex = (RelativeLayout) getView(R.id.rl_edit_sex);
		rlEditCity = (RelativeLayout) getView(R.id.rl_edit_city);
		tvEditCity = (TextView) getView(R.id.tv_edit_city);

		etHeight = (EditText) getView(R.id.tv_edit_height);
		etWeight = (EditText) getView(R.id.tv_edit_weight);

		rlHeadPic.setOnClickListener(this);
		rlEditName.setOnClickListener(this);
		rlEditAge.setOnClickListener(this);
		rlEditSex.setOnClickListener(this);
		rlEditCity.setOnClickListener(this);
		// The facade is bound to this activity here, before any tap can call show on it.
		m_cameraFacade = CameraFacade.getInstance().init(this);
		m_cameraFacade.setIsOutput(true);
	}

	private void initData() {
		mUpdateInfoCallback = new BaseCallback() {

			@Override
			public void onSuccess(String response) {
				EntityLoginBody entity = GsonQuick.fromJsontoBean(response,
						EntityLoginBody.class);
				AppContext.getInstance().userInfo = entity.body;
				// The dialog stays open here; mGetPrefStatusCallback dismisses it when the chained
				// query finishes.
				mPrefStatusConrol.getUserPrefStatus(mGetPrefStatusCallback);
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) {
				dismissProgDialog();
				showToast(entity.head.retMsg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgDialog();
				showToast("请重试");
			}

		};
		mGetPrefStatusCallback = new BaseCallback() {

			@Override
			public void onSuccess(String response) {
				dismissProgDialog();
				EntityFondnessState entity = GsonQuick.fromJsontoBean(response,
						EntityFondnessState.class);
				// The flag is set before branching, so it is true whichever screen opens. Status 0
				// leads to FondnessSportsActivity with fromLogin passed on; any other status leads
				// to HomeActivity.
				AppContext.getInstance().isFondnessChecked = true;
				if (entity.body.status == 0) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("fromLogin", fromLogin);
					FondnessSportsActivity.startIntent(SetBasicInfoActivity.this,
							bundle);
				} else {
					HomeActivity.startIntent(SetBasicInfoActivity.this, null);
				}
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) {
				dismissProgDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgDialog();
			}

		};
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// If an instance of this activity is already in the task, activities above it are cleared
		// rather than a second copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SetBasicInfoActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_head_pic:
				m_cameraFacade.show();
				break;
			case R.id.rl_edit_age:
				UpdateAgeDialog updateAgeDialog = new UpdateAgeDialog(this, age);
				updateAgeDialog.setiOnAge(this);
				updateAgeDialog.show();
				break;
			case R.id.rl_edit_sex:
				selectSexDialog = new SelectSexDialog(this);
				selectSexDialog.show();
				break;
			case R.id.rl_edit_city:
				Intent intent = new Intent(this, SelectCityActivity.class);
				Bundle bundle = new Bundle();
				// INTENT_FLAG 1 and request code 10 pair with the requestCode 10 branch of
				// onActivityResult, which reads CITY_NAME and CITY_ID.
				bundle.putInt("INTENT_FLAG", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 10);
				break;
			default:
				break;
		}
	}

	@Override
	public void getAge(String birthday) {
		// The age is derived from the birthday string twice: once kept as text to preload the age
		// dialog next time, and once formatted for the label. The birthday itself is what the
		// update sends.
		age = String.valueOf(VallaVanUtils.getAgeFromYear(birthday));
		this.birthday = birthday;
		tvEditAge.setText(String.format("%d岁", VallaVanUtils.getAgeFromYear(birthday)));
	}

	@Override
	public void choiseSex(int genderFlag) {
		switch (genderFlag) {
			case 1:
				gender = 1;
				tvEditSex.setText("男");
				break;
			case 2:
				gender = 2;
				tvEditSex.setText("女");
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled. Request code 10 is the city picker; every other code
		// goes to the camera facade, which also fills the head image view.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				String cityName = data.getExtras().getString("CITY_NAME");
				// A result with an empty city name leaves both cityId and the label unchanged,
				// keeping the earlier choice.
				if (!TextUtils.isEmpty(cityName)) {
					cityId = data.getExtras().getString("CITY_ID");
					tvEditCity.setText(cityName);
					tvEditCity.setTextColor(Color.BLACK);
				}
			} else {
				m_cameraFacade.onActivityResult(requestCode, resultCode, data, ivEditinfoImg);
				// 3: the picture step that produces the file to upload
				if (requestCode == 3) {
					upLoadHeadPic();
				}
			}
		}
	}

	/**
	 * Uploads the facade's current picture. On success, only the server's picture name is kept in
	 * headPicUrl; on failure, an error dialog shows the message from the upload helper.
	 */
	private void upLoadHeadPic() {

		String picPath = m_cameraFacade.getCurrentPicture();
		UploadPicRetryUtil uploadPicUtil = new UploadPicRetryUtil();
		uploadPicUtil.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {
			@Override
			public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
				dismissProgDialog();
				headPicUrl = body.getPic_name();
			}

			@Override
			public void onUploadFailure(String errMsg) {
				dismissProgDialog();
				showErrorDialog("提示", errMsg);
			}
		});
		uploadPicUtil.doUpload(picPath, "http://api.fitapp.example/fileinfo/uploadpic");


	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		// Nothing is sent unless every check in verifyInput passes. The update gets an empty
		// string and nulls for fields this screen does not collect, and height and weight go as
		// trimmed text.
		if (verifyInput()) {
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
			mUpdateInfoControl.updateUserInfo(headPicUrl, tvEditName.getText().toString().trim(), "", gender + "", cityId, null, null,
					birthday, etHeight.getText().toString().trim(), etWeight.getText().toString().trim(), mUpdateInfoCallback);
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted: picture, name
	 * (CheckUtil.validUserName must return "success"), age label, sex label, height, weight, then
	 * city label. Height and weight reject empty text and exactly "0", so "00" or "0.0" would
	 * pass.
	 */
	private boolean verifyInput() {
		boolean flag = true;
		String userName = tvEditName.getText().toString().trim();
		String validUserNameMessage = CheckUtil.validUserName(userName.trim());
		String weight = etWeight.getText().toString().trim();
		String height = etHeight.getText().toString().trim();
		if (TextUtils.isEmpty(headPicUrl)) {
			showToast("请上传头像");
			flag = false;
		} else if (!"success".equals(validUserNameMessage)) {
			showToast(validUserNameMessage);
			flag = false;
		} else if (TextUtils.isEmpty(tvEditAge.getText().toString().trim())) {
			showToast("请选择您的年龄");
			flag = false;
		} else if (TextUtils.isEmpty(tvEditSex.getText().toString().trim())) {
			showToast("请选择您的性别");
			flag = false;
		} else if (TextUtils.isEmpty(height) || height.equals("0")) {
			showToast("请设置您的身高");
			flag = false;
		} else if (TextUtils.isEmpty(weight) || weight.equals("0")) {
			showToast("请设置您的体重");
			flag = false;
		} else if (TextUtils.isEmpty(tvEditCity.getText().toString().trim())) {
			showToast("请选择城市");
			flag = false;
		}
		return flag;
	}

	/**
	 * 按两次退出程序
	 */
	@Override
	public void onBackPressed() {
		// With m_lExitTime starting at 0, the first press shows the toast and records the time. A
		// second press 1500 ms later exits through AppManager; one 2500 ms later just shows the
		// toast again and restarts the window.
		if (System.currentTimeMillis() - m_lExitTime > 2000) {
			Toast.makeText(getApplicationContext(), R.string.click_again_exit, Toast.LENGTH_SHORT).show();
			m_lExitTime = System.currentTimeMillis();
		} else {
			AppManager.getInstance().appExit(this);
		}
	}
}
