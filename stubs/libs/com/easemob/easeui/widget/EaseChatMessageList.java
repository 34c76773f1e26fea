// Stands in for EaseUI's EaseChatMessageList: a list of one conversation's messages built in code (received on the
// left, sent on the right, with avatar and, in groups, the sender's nick). refresh() may be called from any thread.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends RelativeLayout {

	/**
	 * Only avatar taps are reported here, while EaseUI's item click listener also reports bubble
	 * taps, long presses and resend taps.
	 */
	public interface OnAvatarClickListener {
		void onAvatarClick(String username);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private ListView listView;
	private MessageAdapter adapter = new MessageAdapter();
	private EMConversation conversation;
	private boolean isGroup;
	private OnAvatarClickListener avatarClickListener;

	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			messages.clear();
			if (conversation != null) {
				messages.addAll(conversation.getAllMessages());
			}
			adapter.notifyDataSetChanged();
		}
	};

	public EaseChatMessageList(Context context) {
		this(context, null);
	}

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** chatType: 1 single chat, 2 group, 3 chat room */
	public void init(String toChatUsername, int chatType) {
		EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
				: chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, type);
		isGroup = chatType != 1;
		refresh();
	}

	public void setOnAvatarClickListener(OnAvatarClickListener listener) {
		avatarClickListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public void refresh() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshRunnable.run();
		} else {
			handler.post(refreshRunnable);
		}
	}

	public void refreshSelectLast() {
		refresh();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getCount() - 1);
			}
		});
	}

	/** Drops refreshes still waiting for the main thread. */
	public void clearCallbacks() {
		handler.removeCallbacksAndMessages(null);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
		}

		/**
		 * Rows here show only an image, a location address or the message digest, with no
		 * timestamp headers and no voice, video or file rows as EaseUI's chat rows have.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = messages.get(position);
			boolean send = message.direct() == EMMessage.Direct.SEND;
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = createRow(holder, send);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			EaseUserUtils.setUserAvatar(getContext(), message.getFrom(), holder.avatar);
			holder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (avatarClickListener != null) {
						avatarClickListener.onAvatarClick(message.getFrom());
					}
				}
			});
			if (isGroup && !send) {
				holder.nick.setVisibility(View.VISIBLE);
				EaseUserUtils.setUserNick(message.getFrom(), holder.nick);
			} else {
				holder.nick.setVisibility(View.GONE);
			}
			if (message.getType() == EMMessage.Type.IMAGE) {
				holder.content.setVisibility(View.GONE);
				holder.picture.setVisibility(View.VISIBLE);
				// The picture is decoded here on the main thread from the body's local path only,
				// with no thumbnail download, so a path with no file gives a null bitmap and an
				// empty picture.
				holder.picture.setImageBitmap(decode(((ImageMessageBody) message.getBody()).getLocalUrl(), dp(120)));
			} else {
				holder.picture.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
				if (message.getType() == EMMessage.Type.LOCATION) {
					holder.content.setText("[位置] " + ((LocationMessageBody) message.getBody()).getAddress());
				} else {
					holder.content.setText(EaseCommonUtils.getMessageDigest(message));
				}
			}
			return convertView;
		}

		private View createRow(Holder holder, boolean send) {
			Context context = getContext();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			row.setPadding(dp(10), dp(6), dp(10), dp(6));

			holder.avatar = new ImageView(context);
			holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);

			LinearLayout bubble = new LinearLayout(context);
			bubble.setOrientation(LinearLayout.VERTICAL);
			bubble.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			bubble.setPadding(dp(8), 0, dp(8), 0);
			holder.nick = new TextView(context);
			holder.nick.setTextColor(Color.GRAY);
			holder.nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			bubble.addView(holder.nick);
			holder.content = new TextView(context);
			holder.content.setTextColor(Color.BLACK);
			holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.content.setPadding(dp(10), dp(8), dp(10), dp(8));
			holder.content.setBackgroundColor(send ? 0xFFB2E281 : Color.WHITE);
			bubble.addView(holder.content);
			holder.picture = new ImageView(context);
			holder.picture.setAdjustViewBounds(true);
			holder.picture.setMaxWidth(dp(120));
			holder.picture.setMaxHeight(dp(120));
			bubble.addView(holder.picture);

			LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(dp(40), dp(40));
			LinearLayout.LayoutParams bubbleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
			if (send) {
				row.addView(bubble, bubbleLp);
				row.addView(holder.avatar, avatarLp);
			} else {
				row.addView(holder.avatar, avatarLp);
				row.addView(bubble, bubbleLp);
			}
			return row;
		}
	}

	private static class Holder {
		ImageView avatar;
		TextView nick;
		TextView content;
		ImageView picture;
	}

	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
