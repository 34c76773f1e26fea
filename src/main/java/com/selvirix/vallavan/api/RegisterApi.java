/*
 * Sends SMS registration codes, logs in with an SMS code and binds a phone to an account, each as
 * a GET built from a parameter map. putParameter skips only empty keys, and every key here is a
 * non-empty literal, so each pair is added even when its value is null or empty.
 */
package com.selvirix.vallavan.api;

import java.util.HashMap;
import java.util.Map;

public class RegisterApi extends BaseApi{

	public static final String REGISTER_URL = "https://api.service.example/userinfo/sendRegSms";
	public static final String SMSLOGIN_URL = "https://api.service.example/userinfo/SmsLogin";
	public static final String BIND_USER = "https://api.service.example/userinfo/BindUser";
	
	public void sendRegSms(String tel,String is_voice, String from, BaseCallback callback){
		Map<String, String> mParams = new HashMap<String, String>();
		// tel is put directly while the optional fields go through putParameter; both paths add
		// the pair.
		mParams.put("tel", tel);
		putParameter(mParams, "is_voice", is_voice);
		putParameter(mParams, "from", from);
		String url = getUrlFromParam(REGISTER_URL, mParams);
		doGet(url, callback);
	}
	
	public void smsLogin(String tel, String vcode, String vssid, String tag, String referrer, BaseCallback callback){
		Map<String, String> mParams = new HashMap<String, String>();
		putParameter(mParams, "tel", tel);
		putParameter(mParams, "vcode", vcode);
		putParameter(mParams, "vssid", vssid);
		putParameter(mParams, "tag", tag);
		putParameter(mParams, "referrer", referrer);
		String url = getUrlFromParam(SMSLOGIN_URL, mParams);
		doGet(url, callback);
	}
	
	public void bindPhone(String tel, String vcode, String vssid, String referrer, BaseCallback callback){
		Map<String, String> mParams = new HashMap<String, String>();
		putParameter(mParams, "tel", tel);
		putParameter(mParams, "vcode", vcode);
		putParameter(mParams, "vssid", vssid);
		putParameter(mParams, "referrer", referrer);
		// Besides using another endpoint, this request differs from smsLogin by the fixed
		// is_bind=1 and by sending no tag.
		putParameter(mParams, "is_bind", "1");
		String url = getUrlFromParam(BIND_USER, mParams);
		doGet(url, callback);
	}
}
