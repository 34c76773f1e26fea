/*
 * Loads the current notice for group_id into the editor, then the right title button publishes the
 * trimmed text together with the poster's display name. A progress dialog covers the publish
 * request and is dismissed on success, on a non-success code and on failure. On success the
 * published text goes back to the caller.
 */
package com.selvirix.vallavan.chatui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.chatui.EntityUpdateNotice;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.vallavan.reborn.R;

import java.lang.reflect.Type;

/**
 * 编辑群公告: 参数 group_id; 发布成功后以 RESULT_OK 返回 "noticeStr"
 */
public class GroupNoticeActivity extends BaseActivity {

	private EditText etNotice;
	private String groupId;
	/**
	 * Gson type for parsing both the fetch and the update responses.
	 */
	private Type type = new TypeToken<BaseEntityBody<EntityUpdateNotice>>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_group_notice);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "群公告");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "发布");
		etNotice = (EditText) getView(R.id.et_notice);
		groupId = getIntent().getStringExtra("group_id");
		mController.getNotice(groupId, new GenericCallbackForObj<EntityUpdateNotice>(this, type) {
			@Override
			public void onSuccessForObj(EntityUpdateNotice body) throws Exception {
				// Skips filling the editor if the page is already finishing, and puts the cursor
				// after the loaded text.
				if (!isFinishCalled && body != null && body.notice != null) {
					etNotice.setText(body.notice);
					etNotice.setSelection(body.notice.length());
				}
			}
		});
	}

	@Override
	public void onRightBtnClick(int type) {
		final String notice = etNotice.getText().toString().trim();
		// Empty or whitespace-only input is refused before any request is sent.
		if (TextUtils.isEmpty(notice)) {
			showToast("请输入群公告");
			return;
		}
		String name = "";
		AppContext app = AppContext.getInstance();
		if (app != null && app.userInfo != null) {
			// Uses the nickname, or the account name when the nickname is empty; with no user info
			// the name stays an empty string.
			name = TextUtils.isEmpty(app.userInfo.nick_name) ? app.userInfo.name : app.userInfo.nick_name;
		}
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		mController.updateNotice(groupId, notice, name, new GenericCallbackForObj<EntityUpdateNotice>(this, this.type) {
			@Override
			public void onSuccessForObj(EntityUpdateNotice body) throws Exception {
				dismissProgDialog();
				showToast("群公告发布成功");
				Intent intent = new Intent();
				// Returns the trimmed text that was sent.
				intent.putExtra("noticeStr", notice);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase result) throws Exception {
				dismissProgDialog();
				// The dialog is dismissed before the base class runs its default handling.
				super.onSuccessWithoutSuccessCode(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) throws Exception {
				dismissProgDialog();
				// As above, the dialog is closed before the default failure handling.
				super.onFailure(error, msg);
			}
		});
	}
}
