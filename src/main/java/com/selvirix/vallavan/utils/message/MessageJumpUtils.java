/*
 * Chooses the screen a message opens and fills it with the message id. The source decides how a
 * message without a url is handled and whether task flags are added.
 */
package com.selvirix.vallavan.utils.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvirix.vallavan.entity.message.EntityMsgListItem;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;

/**
 * 消息的跳转: 由消息得出要打开的界面
 */
public class MessageJumpUtils {

	private static final String SCHEMA = "ledonguser";

	/**
	 * 消息带 url 时打开 H5 页(应用自己的 ledonguser:// 链接交给 H5Activity 按链接处理);
	 * 没有 url 时, 从消息列表点击不跳转(返回 null), 从系统通知点击则打开消息中心.
	 * 打开的界面收到 msg_id 后把消息标为已读(BaseMessageActivity)
	 */
	public static Intent initIntent(Context context, EntityMsgListItem item, boolean fromList) {
		Intent intent = null;
		// A null item is accepted and handled like a message without a url.
		String url = item == null ? null : item.url;
		if (!TextUtils.isEmpty(url)) {
			intent = new Intent(context, H5Activity.class);
			// Links in the app's own scheme go in the Intent data with ACTION_VIEW and carry only
			// msg_id as an extra; other links go in a Bundle, with the title under "name".
			if (url.startsWith(SCHEMA + "://")) {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.putExtra("msg_id", item.msg_id);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("name", item.title);
				bundle.putString("url", url);
				bundle.putString("msg_id", item.msg_id);
				intent.putExtras(bundle);
			}
		} else if (!fromList) {
			// From a notification, a null item still opens NotificationsActivity, only without
			// msg_id.
			intent = new Intent(context, NotificationsActivity.class);
			if (item != null) {
				intent.putExtra("msg_id", item.msg_id);
			}
		}
		// NEW_TASK is required to start an activity from a context that is not an activity.
		// CLEAR_TOP closes the screens above an existing instance of the target, so repeated taps
		// do not stack copies.
		if (intent != null && !fromList) {
			// 从通知(服务的 Context)打开
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return intent;
	}
}
