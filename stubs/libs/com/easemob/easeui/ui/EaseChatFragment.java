// Stands in for EaseUI's EaseChatFragment: the chat screen, built in code (title bar, message list, input bar with an
// extend menu). Arguments: "userId" (user or group id) and "chatType" (1 single, 2 group, 3 chat room). Messages go
// through the in-process EMChatManager; pictures come from the camera or the gallery, locations from the map screen
// (request code 1). A prepared extMessage is offered as a one-tap message above the input bar.
package com.easemob.easeui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds its views in code, where EaseUI's fragment inflates a layout file, and its listener has
 * only avatar and extend-menu hooks, while EaseUI's interface also has hooks for message
 * attributes, chat details and bubble clicks.
 */
public class EaseChatFragment extends EaseBaseFragment implements EMEventListener {

	public interface EaseChatFragmentListener {
		void onAvatarClick(String username);

		/** true when the click was handled */
		boolean onExtendMenuItemClick(int itemId, View view);
	}

	protected static final int REQUEST_CODE_MAP = 1;
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected static final int REQUEST_CODE_LOCAL = 3;

	protected Bundle fragmentArgs;
	protected int chatType;
	protected String toChatUsername;
	protected EaseChatMessageList messageList;
	protected EaseChatInputMenu inputMenu;
	protected EMConversation conversation;
	protected EMMessage extMessage;
	protected EaseChatFragmentListener chatFragmentListener;
	protected File cameraFile;
	private TextView extMessageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		titleBar = new EaseTitleBar(getActivity());
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageList = new EaseChatMessageList(getActivity());
		root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		extMessageView = new TextView(getActivity());
		extMessageView.setTextColor(Color.WHITE);
		extMessageView.setBackgroundColor(0xFF4A90E2);
		int pad = dp(10);
		extMessageView.setPadding(pad, pad, pad, pad);
		extMessageView.setVisibility(View.GONE);
		root.addView(extMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inputMenu = new EaseChatInputMenu(getActivity());
		root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fragmentArgs = getArguments() == null ? new Bundle() : getArguments();
		chatType = fragmentArgs.getInt("chatType", 1);
		toChatUsername = fragmentArgs.getString("userId");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initView() {
		// Right side of the title bar, by index: 0 group details, 1 group notice, 2 clear history (single chat).
		RelativeLayout rightLayout = titleBar.getRightLayout();
		ImageView details = titleIcon(android.R.drawable.ic_menu_info_details);
		details.setId(View.generateViewId());
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(dp(36), dp(36));
		lp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp0.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLayout.addView(details, lp0);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(dp(36), dp(36));
		lp1.addRule(RelativeLayout.LEFT_OF, details.getId());
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLayout.addView(titleIcon(android.R.drawable.ic_menu_agenda), lp1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(dp(36), dp(36));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLayout.addView(titleIcon(android.R.drawable.ic_menu_delete), lp2);

		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
			}
		});
		// The base registerExtendMenuItem adds nothing, so the extend menu stays empty unless a
		// subclass registers items; EaseUI's version registers camera, picture and location items
		// itself.
		registerExtendMenuItem();
	}

	/** Subclasses add their items to inputMenu here. */
	protected void registerExtendMenuItem() {
	}

	@Override
	protected void setUpView() {
		if (chatType == 1) {
			EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
			titleBar.setTitle(user != null ? user.getNick() : toChatUsername);
		} else {
			// Group and chat-room titles show the raw id here; EaseUI's fragment shows the group's
			// name when the group is known.
			titleBar.setTitle(toChatUsername);
		}
		RelativeLayout rightLayout = titleBar.getRightLayout();
		rightLayout.getChildAt(0).setVisibility(chatType == 1 ? View.GONE : View.VISIBLE);
		rightLayout.getChildAt(1).setVisibility(chatType == 1 ? View.GONE : View.VISIBLE);
		rightLayout.getChildAt(2).setVisibility(chatType == 1 ? View.VISIBLE : View.GONE);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatType == 1) {
					emptyHistory();
				} else {
					// toGroupDetails here only shows a dialog listing the senders found in the
					// conversation; EaseUI's version hands the request to the listener's
					// chat-details hook.
					toGroupDetails();
				}
			}
		});
		// Chat rooms are opened here without being joined first, unlike EaseUI, which joins the
		// room before showing it.
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				chatType == 2 ? EMConversation.EMConversationType.GroupChat
						: chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat);
		conversation.markAllMessagesAsRead();
		messageList.init(toChatUsername, chatType);
		messageList.setOnAvatarClickListener(new EaseChatMessageList.OnAvatarClickListener() {
			@Override
			public void onAvatarClick(String username) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onAvatarClick(username);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this);
		messageList.refresh();
		if (extMessage != null && extMessage.getType() == EMMessage.Type.TXT) {
			extMessageView.setText(((TextMessageBody) extMessage.getBody()).getMessage());
			extMessageView.setVisibility(View.VISIBLE);
			extMessageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (extMessage != null) {
						sendMessage(extMessage);
						extMessage = null;
					}
					extMessageView.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/** Delivered on the main thread. */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new messages are handled; EaseUI's fragment also refreshes on delivery and read
		// acknowledgements and on offline messages.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			EMMessage message = (EMMessage) event.getData();
			String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
			if (id != null && id.equals(toChatUsername)) {
				conversation.markAllMessagesAsRead();
				messageList.refreshSelectLast();
			}
		}
	}

	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	protected void sendMessage(EMMessage message) {
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == 3) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		EMChatManager.getInstance().sendMessage(message, null);
		messageList.refreshSelectLast();
	}

	protected void selectPicFromCamera() {
		File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
		cameraFile = new File(dir, "chat_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else {
			Toast.makeText(getActivity(), "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	protected void selectPicFromLocal() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, REQUEST_CODE_LOCAL);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "无法打开相册", Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the group id and the members seen in this conversation. */
	protected void toGroupDetails() {
		Set<String> members = new LinkedHashSet<String>();
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getFrom() != null) {
				EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
				members.add(user != null ? user.getNick() : message.getFrom());
			}
		}
		StringBuilder text = new StringBuilder("群号: ").append(toChatUsername);
		if (!members.isEmpty()) {
			text.append("\n成员: ").append(TextUtils.join("、", members));
		}
		new AlertDialog.Builder(getActivity()).setTitle("群组详情").setMessage(text.toString())
				.setPositiveButton("确定", null).show();
	}

	protected void emptyHistory() {
		new AlertDialog.Builder(getActivity()).setMessage("确定清空聊天记录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						conversation.clear();
						messageList.refresh();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Closes the extend menu if open, else leaves the chat. */
	public void onBackPressed() {
		if (!inputMenu.hideExtendMenu()) {
			getActivity().finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			if (cameraFile != null && cameraFile.exists()) {
				sendMessage(EMMessage.createImageSendMessage(cameraFile.getAbsolutePath(), toChatUsername));
			}
			break;
		case REQUEST_CODE_LOCAL:
			String path = data == null ? null : getPath(data.getData());
			if (path != null && new File(path).exists()) {
				sendMessage(EMMessage.createImageSendMessage(path, toChatUsername));
			}
			break;
		case REQUEST_CODE_MAP:
			if (data == null) {
				break;
			}
			String address = data.getStringExtra("address");
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(getActivity(), "无法获取到您的位置信息", Toast.LENGTH_SHORT).show();
			} else {
				sendMessage(EMMessage.createLocationSendMessage(data.getDoubleExtra("latitude", 0),
						data.getDoubleExtra("longitude", 0), address, toChatUsername));
			}
			break;
		default:
			break;
		}
	}

	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private ImageView titleIcon(int drawable) {
		ImageView view = new ImageView(getActivity());
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setImageResource(drawable);
		return view;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
