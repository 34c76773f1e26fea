/*
 * Bottom sheet dialog that shares a web page to WeChat. The constructor sets the layout, click
 * listeners and window placement, then creates and registers the WeChat API. Both share buttons
 * dismiss the dialog first and then call wechatShare, which works on a background thread. That
 * thread builds a webpage message from URL-decoded map entries webUrl, title and desc. It
 * downloads imageUrl as the thumbnail and uses the app icon instead when the download throws an
 * IOException. The request goes to a chat when the flag is 0, and to the timeline otherwise.
 * Cancel only dismisses.
 */
package com.selvirix.vallavan.ui.h5;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selvirix.vallavan.utils.StringUtil;
import com.vallavan.reborn.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Map<String, String> map;
	private IWXAPI wxApi;

	public ShareDialog(Context context, Map<String, String> map) {
		super(context, R.style.custom_dialog2);
		this.setContentView(R.layout.layout_share);
		mContext = context;
		this.map = map;

		findViewById(R.id.iv_wx1).setOnClickListener(this);
		findViewById(R.id.iv_wx2).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		settingDialog();

		// 发送到微信
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Makes the window as wide as the screen, anchors it to the bottom and lets the height wrap
	 * its content. A tap outside or the back key closes it.
	 */
	private void settingDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		localLayoutParams.x = 0;
		localLayoutParams.y = -2;
		localLayoutParams.width = width;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(localLayoutParams);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	private void wechatShare(final int flag) {
		// The image download has to run off the main thread, because Android forbids network
		// access there.
		new Thread() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = StringUtil.toURLDecoded(map.get("webUrl"));
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = StringUtil.toURLDecoded(map.get("title"));
				msg.description = StringUtil.toURLDecoded(map.get("desc"));
				try {
					URL url = new URL(StringUtil.toURLDecoded(map
							.get("imageUrl")));
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// The nested finally blocks close the stream and then disconnect, even when
					// decoding fails.
					try {
						conn.setDoInput(true);
						conn.connect();
						InputStream input = conn.getInputStream();
						try {
							Bitmap myBitmap = BitmapFactory.decodeStream(input);
							msg.setThumbImage(myBitmap);
						} finally {
							input.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					Bitmap thumb = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.icon);
					msg.setThumbImage(thumb);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds gives each request its own transaction string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// For example, flag 0 from the first button sends to a chat; flag 1 from the
				// second sends to the timeline.
				req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req);
			}
		}.start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_wx1:
			// Dismissing before the share starts closes the dialog at once while the download runs
			// in the background.
			dismiss();
			wechatShare(0);
			break;
		case R.id.iv_wx2:
			dismiss();
			wechatShare(1);
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}
