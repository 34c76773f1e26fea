/*
 * Edit-profile screen: initData fills the form from AppContext's user info, and dialogs and child
 * activities (age, gender, city, photo) update the fields along with the birthday, gender, cityId
 * and headPicUrl state. The title's right button runs verifyInput and then editInfo, which posts
 * every field to the server; on retCode 0 it replaces AppContext's user info and closes 300 ms
 * later. A new head picture goes through CameraFacade, and only its requestCode 3 result starts
 * upLoadHeadPic, which stores the returned name in headPicUrl. The user info is saved under
 * "LOGIN" in the instance state and read back on recreation. The exit dialog callback clears the
 * stored ids, the cookies and the login flags.
 */
package com.selvirix.vallavan.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.dialog.ExitAppDialog;
import com.selvirix.vallavan.dialog.SelectSexDialog;
import com.selvirix.vallavan.dialog.UpdateAgeDialog;
import com.selvirix.vallavan.entity.resp.EntityLoginBody;
import com.selvirix.vallavan.entity.resp.EntityUploadPicBody;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.login.BindPhoneActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.selvirix.vallavan.utils.UploadPicRetryUtil;
import com.selvirix.vallavan.utils.UploadPicUtil;
import com.selvirix.vallavan.utils.camera.CameraFacade;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

/**
 * 编辑资料页面
 */
public class EditInfoActivity extends BaseActivity implements
		View.OnClickListener, UpdateAgeDialog.IOnAge,
		SelectSexDialog.SelectSexInterface,ExitAppDialog.ExitInterface {
	private EditText tvEditName;
	private TextView tvEditAge;
	private TextView tvEditSex;
	private TextView tvEditCity;
	private TextView tvEditPhonenum;
	private EditText etEmail;
	private BitmapUtils bitmapUtils;
	private Button btnExit;
	private ImageView ivEditinfoImg;
	private RelativeLayout rlEditName;
	private RelativeLayout rlEditAge;
	private RelativeLayout rlEditSex;
	private RelativeLayout rlEditCity;
	private RelativeLayout rleditPass;
	private RelativeLayout rlHeadPic;
	private RelativeLayout rl_phone;
	private AppContext m_appContext;
	/**
	 * Set only by getAge when the age dialog reports a date, so it stays null unless the user
	 * changes the age; editInfo sends it as is.
	 */
	private String birthday;
	/**
	 * Defaults to 1 (男); initData switches it to 2 when the stored gender is "2", and choiseSex
	 * overwrites it, so editInfo sends the gender the screen shows.
	 */
	private int gender = 1;
	private SelectSexDialog selectSexDialog;
	private ExitAppDialog exitAppDialog;
	private LocalDataBase localDataBase;
	/**
	 * Filled only by a city result (request code 10); when it is still empty, editInfo falls back
	 * to the "city_id" entry of localDataBase.
	 */
	private String cityId;
	private CameraFacade m_cameraFacade;
	private File file = null;
	/**
	 * Starting value handed to UpdateAgeDialog, taken from the stored user info in initData.
	 */
	private String age;
	private EditText etHeight;
	private EditText etWeight;
	// 拍的或者选择的图片重新赋上以后最后一并提交
	private String headPicUrl;

	/**
	 * Becomes true on any non-city activity result, and from then on editInfo includes
	 * head_pic_url in the request.
	 */
	private boolean isChangeHeadPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_appContext = AppContext.getInstance();
		// initData dereferences AppContext's userInfo, so on recreation it is put back from the
		// "LOGIN" entry before the layout is filled.
		if (savedInstanceState != null) {
			m_appContext.userInfo = (EntityUserInfoBody.UserInfoBody) savedInstanceState
					.get("LOGIN");
			LogUtils.i("重新获取值");

		}
		LogUtils.i("onCreate");
		setContentLayout(R.layout.activity_editinfo);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "编辑资料");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "完成");
		initView();
		initData();
	}

	private void initView() {
		rl_phone = (RelativeLayout) getView(R.id.rl_phone);
		ivEditinfoImg = (ImageView) getView(R.id.iv_edit_img);
		tvEditName = (EditText) getView(R.id.tv_edit_name);
		tvEditAge = (TextView) getView(R.id.tv_edit_age);
		tvEditSex = (TextView) getView(R.id.tv_edit_sex);
		tvEditCity = (TextView) getView(R.id.tv_edit_city);
		tvEditPhonenum = (TextView) getView(R.id.tv_edit_phonenum);
		etEmail = (EditText) getView(R.id.et_edit_email);
		etHeight = (EditText) getView(R.id.tv_edit_height);
		etWeight = (EditText) getView(R.id.tv_edit_weight);
		rlHeadPic = (RelativeLayout) getView(R.id.rl_head_pic);
		rlEditName = (RelativeLayout) getView(R.id.rl_edit_name);
		rlEditAge = (RelativeLayout) getView(R.id.rl_edit_age);
		rlEditSex = (RelativeLayout) getView(R.id.rl_edit_sex);
		rlEditCity = (RelativeLayout) getView(R.id.rl_edit_city);
		rleditPass = (RelativeLayout) getView(R.id.rl_edit_pass);
		btnExit = (Button) getView(R.id.btn_exit);
		btnExit.setOnClickListener(this);
		rlHeadPic.setOnClickListener(this);
		rlEditName.setOnClickListener(this);
		rlEditAge.setOnClickListener(this);
		rlEditSex.setOnClickListener(this);
		rlEditCity.setOnClickListener(this);
		rleditPass.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		// This facade is shared with onActivityResult, which renders results into ivEditinfoImg,
		// and with upLoadHeadPic, which reads getCurrentPicture from it.
		m_cameraFacade = CameraFacade.getInstance().init(this);
		m_cameraFacade.setIsOutput(true);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written before super so the user info is in the bundle that onCreate and
		// onRestoreInstanceState read back.
		outState.putSerializable("LOGIN", AppContext.getInstance().userInfo);
		super.onSaveInstanceState(outState);
		LogUtils.i("onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtils.i("onRestoreInstanceState");
		AppContext.getInstance().userInfo = (EntityUserInfoBody.UserInfoBody) savedInstanceState.get("LOGIN");

	}

	private void initData() {
		// The "coachinfo" store is used only for the fallback city_id in editInfo.
		localDataBase = new LocalDataBase(this, "coachinfo");
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils.display(ivEditinfoImg,AppContext.getInstance().userInfo.head_pic_url_full_path);
		tvEditName.setText(AppContext.getInstance().userInfo.name);
		etHeight.setText(AppContext.getInstance().userInfo.height);
		etWeight.setText(AppContext.getInstance().userInfo.weight);
		tvEditAge.setText(AppContext.getInstance().userInfo.age + "岁");
		if ("2".equals(AppContext.getInstance().userInfo.gender)) {
			// 与显示的性别保持一致，避免未修改性别时提交为男
			gender = 2;
			tvEditSex.setText("女");
		} else {
			tvEditSex.setText("男");
		}
		tvEditCity.setText(AppContext.getInstance().userInfo.city_name);
		etEmail.setText(AppContext.getInstance().userInfo.email);
		// Starts with the stored value, so verifyInput passes without a new upload when the user
		// already has a head picture.
		headPicUrl = AppContext.getInstance().userInfo.head_pic_url;
		age = AppContext.getInstance().userInfo.age;

	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@Override
	public void onRightBtnClick(int type) {
		if (verifyInput()) {
			// The flag decides whether head_pic_url is sent; with no picture change, the server
			// receives no head_pic_url field.
			editInfo(isChangeHeadPic);// 如果更换了头像，要传递headPicUrl
		}
	}

	/**
	 * 校验输入的内容
	 */
	private boolean verifyInput() {
		// The checks run in order and only the first failure shows a toast; CheckUtil returns
		// "success" when valid and otherwise the message to show. Example: a valid name and email
		// with a height of "0" stops at the height check.
		boolean flag = true;
		String userName = tvEditName.getText().toString().trim();
		String email = etEmail.getText().toString();
		String validUserNameMessage = CheckUtil.validUserName(userName.trim());
		String validEmailMessage = CheckUtil.validEmail(email.trim());
		String weight = etWeight.getText().toString().trim();
		String height = etHeight.getText().toString().trim();
		if (TextUtils.isEmpty(headPicUrl)) {
			showToast("请上传头像");
			flag = false;
		} else if (!"success".equals(validUserNameMessage)) {
			showToast(validUserNameMessage);
			flag = false;
		} else if (!"success".equals(validEmailMessage)) {
			showToast(validEmailMessage);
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
		}
		return flag;
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an instance of this screen already
		// in the task, instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, EditInfoActivity.class);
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
			bundle.putInt("INTENT_FLAG", 1);
			intent.putExtras(bundle);
			// Request code 10 is how onActivityResult tells a city result from photo results.
			startActivityForResult(intent, 10);
			break;
		case R.id.rl_phone:
			// Opens BindPhoneActivity only when no number is shown or the number is "0"; with a
			// bound number the click has no effect.
			if(!TextUtils.isEmpty(tvEditPhonenum.getText().toString())&&!"0".equals(tvEditPhonenum.getText().toString())){
				
			}else{
				CommonUtil.startIntent(this, null, BindPhoneActivity.class);
			}
			break;
		case R.id.rl_edit_pass:
			UpdatePassActivity.startIntent(this, null);
			break;
		case R.id.btn_exit:
			exitAppDialog = new ExitAppDialog(this);
			exitAppDialog.show();
			break;
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		default:
			break;
		}
	}

	private void pickPhoto() {

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Code 2 falls into onActivityResult's photo branch, like every code other than 10.
		startActivityForResult(intent, 2);
	}

	private void takePhoto() {
		// "mounted" is the value of Environment.MEDIA_MOUNTED, so capture is only attempted when
		// external storage can be written.
		if (Environment.getExternalStorageState().equals("mounted")) {
			String saveDir = Environment.getExternalStorageDirectory()
					+ "/temple";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdir();
			}

			file = new File(saveDir, "temp.jpg");
			// Deleting first means the exists check below passes and the camera writes into a
			// newly created empty temp.jpg; if the delete fails, no capture is started.
			file.delete();
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// 这句是调用系统自带的相机
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 设置输出文件名称
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 1);
			}

		} else {
			showToast("请插入SD卡");
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so field values and isChangeHeadPic keep their
		// previous values.
		if (resultCode == RESULT_OK) {

			if (requestCode == 10) {// 选择了城市
				String cityName = data.getExtras().getString("CITY_NAME");
				if (!TextUtils.isEmpty(cityName)) {
					cityId = data.getExtras().getString("CITY_ID");
					tvEditCity.setText(cityName);
					tvEditCity.setTextColor(Color.BLACK);
				}
			} else {// 选择或者拍摄照片
				// Codes 1, 2 and 3 all reach the facade and set isChangeHeadPic, but only code 3
				// uploads, so headPicUrl changes only after that result.
				m_cameraFacade.onActivityResult(requestCode, resultCode, data,
						ivEditinfoImg);
				isChangeHeadPic = true;
				Log.i("==>", "XXX : " + requestCode + "," + resultCode);
				if (requestCode == 3) {
					upLoadHeadPic();
				}

			}

		}
	}

	/**
	 * 退出应用
	 */
	private void exitApp() {
		// Empty uid and sid plus ISLOGIN false mark the user as logged out; cookies are cleared in
		// both the WebView CookieManager, under syncObj, and HttpTools.
		SharePreferenceUtils.saveString(getApplicationContext(), "uid", "");
		SharePreferenceUtils.saveString(getApplicationContext(), "sid", "");
		Constant.ISLOGIN = false;
		// 清除cookie
		synchronized (syncObj) {
			CookieManager.getInstance().removeAllCookie();
		}
		CityFragment.FRAGMENT_FLAG[0] = true;
		AppContext.getInstance().isCoach = false;
		HttpTools.getInstance().clearCookies();
		finish();

	}

	/**
	 * 上传头像
	 */
	private void upLoadHeadPic() {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
		// The facade's current picture is uploaded. On success the returned pic name replaces
		// headPicUrl; on failure headPicUrl keeps its earlier value while isChangeHeadPic stays
		// true.
		String picPath = m_cameraFacade.getCurrentPicture();
		UploadPicRetryUtil uploadPicUtil = new UploadPicRetryUtil();
		uploadPicUtil
				.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {
					@Override
					public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
						dismissProgDialog();
						headPicUrl = body.getPic_name();
					}

					@Override
					public void onUploadFailure(String errMsg) {
						showErrorDialog("提示", errMsg);
						dismissProgDialog();
					}
				});
		uploadPicUtil.doUpload(picPath, "http://api.app-server.example/fileinfo/uploadpic");
	}

	/**
	 * 修改资料
	 * 
	 * @param isUploadHead
	 *            是否上传头像(拍照)
	 */
	private void editInfo(boolean isUploadHead) {
		// All fields go as query-string parameters even though the request is a POST.
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("name", tvEditName.getText().toString()
				.trim());
		param.addQueryStringParameter("birthday", birthday);
		param.addQueryStringParameter("gender", String.valueOf(gender));
		param.addQueryStringParameter("email", etEmail.getText().toString()
				.trim());
		if (TextUtils.isEmpty(cityId)) {
			cityId = localDataBase.get("city_id");
		}
		param.addQueryStringParameter("city_id", cityId);
		param.addQueryStringParameter("city_name", tvEditCity.getText()
				.toString());
		if (isUploadHead)
			param.addQueryStringParameter("head_pic_url", headPicUrl);
		param.addQueryStringParameter("height", etHeight.getText().toString()
				.trim());
		param.addQueryStringParameter("weight", etWeight.getText().toString()
				.trim());
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "http://api.app-server.example/userinfo/UpdateUserinfo", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissProgDialog();
						showToast("修改资料失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						LogUtils.i("result=" + result);
						if (result != null) {
							EntityLoginBody entity = GsonQuick
									.fromJsontoBean(result,
											EntityLoginBody.class);
							// On retCode 0 the server's returned user body replaces the shared
							// user info. Any other code leaves the screen open without a message.
							if (entity.head.retCode == 0) {
								AppContext.getInstance().userInfo = entity.body;
								showToast("修改成功");
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 300);
							}
						}
					}
				});

	}

	@Override
	public void getAge(String birthday) {
		// The raw birthday is kept for editInfo, while the label shows the age computed from it by
		// VallaVanUtils.getAgeFromYear.
		this.birthday = birthday;
		tvEditAge.setText(String.format("%d岁",
				VallaVanUtils.getAgeFromYear(birthday)));

	}

	/**
	 * 选择性别
	 */
	@Override
	public void choiseSex(int genderFlag) {
		// Flags other than 1 and 2 leave both gender and its label unchanged.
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
	public void exit() {
		exitApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a number bound in BindPhoneActivity appears on return; an empty
		// or "0" tel leaves the label as it was.
		if(!TextUtils.isEmpty(mappcontext.userInfo.tel)&&!"0".equals(mappcontext.userInfo.tel)){
			tvEditPhonenum.setText(mappcontext.userInfo.tel);
		}
	}
}
