// Plain stand-in for the WeChat SDK's WXAPIFactory: its API reports WeChat as not installed, so sendReq reaches
// nothing and answers false (the request is kept in `offered`); handleIntent hands the sign-in answer an intent
// carries (the extras the WeChat app sends back) to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** No request is sent; an answer arrives only in an intent started from outside. */
public class WXAPIFactory {
	private static final int COMMAND_SENDAUTH = 1;

	/** The requests the app offered to WeChat, oldest first. */
	public static final List<BaseReq> offered = new CopyOnWriteArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				offered.add(req);
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle b = intent == null ? null : intent.getExtras();
				if (b == null || b.getInt("_wxapi_command_type") != COMMAND_SENDAUTH) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = b.getInt("_wxapi_baseresp_errcode");
				resp.errStr = b.getString("_wxapi_baseresp_errstr");
				resp.code = b.getString("_wxapi_sendauth_resp_token");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
