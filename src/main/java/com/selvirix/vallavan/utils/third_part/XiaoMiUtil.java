package com.selvirix.vallavan.utils.third_part;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.eldevik.strength.auth.AuthStrength;

/**
 * 绑定小米手环 / WeCoach 的入口.
 * 小米手环要经小米账号授权取得 access_token 和 mac_key, 本应用没有接入, 只提示暂不可用;
 * WeCoach 装了就调起它的授权页(结果由 AuthActivity 接收并绑定), 没装则提示安装
 */
public class XiaoMiUtil {

	private Activity mActivity;

	public XiaoMiUtil(Activity activity) {
		mActivity = activity;
	}

	public View.OnClickListener getBindXiaomiListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mActivity, "暂时无法绑定小米手环", Toast.LENGTH_SHORT).show();
			}
		};
	}

	public View.OnClickListener getBindWeCoachListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AuthStrength.isStrengthInstalled(mActivity)) {
					// 平台分配的 appid/appkey 不在代码中
					AuthStrength.strengthAuth(mActivity, "", "", "", mActivity.getApplicationInfo()
							.loadLabel(mActivity.getPackageManager()).toString());
				} else {
					Toast.makeText(mActivity, "请先安装WeCoach", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
