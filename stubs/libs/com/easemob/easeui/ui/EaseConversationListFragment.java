// Stands in for EaseUI's EaseConversationListFragment: the conversation list built in code (title bar with the app's
// id "title_bar", a search box filtering by name, one row per conversation with avatar, name, last message and unread
// count). refresh() may be called from any thread; the list follows new messages while shown.
package com.easemob.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its views in code, where EaseUI's fragment inflates a layout file, and takes its rows
 * from EaseCommonUtils.loadConversationList instead of loading and sorting conversations itself.
 * Unlike EaseUI's fragment, it shows no error item when the connection drops.
 */
public class EaseConversationListFragment extends EaseBaseFragment implements EMEventListener {

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	protected EditText query;
	protected ListView conversationListView;
	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private final List<EMConversation> shown = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;
	private EaseConversationListItemClickListener listItemClickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The subclass may already have dropped its list while tearing down.
			if (conversationList == null || adapter == null) {
				return;
			}
			conversationList.clear();
			conversationList.addAll(EaseCommonUtils.loadConversationList());
			filter();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (conversationList == null) {
			conversationList = new ArrayList<EMConversation>();
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new EaseTitleBar(getActivity());
		int titleId = getResources().getIdentifier("title_bar", "id", getActivity().getPackageName());
		if (titleId != 0) {
			titleBar.setId(titleId);
		}
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout searchBar = new LinearLayout(getActivity());
		searchBar.setPadding(dp(10), dp(6), dp(10), dp(6));
		query = new EditText(getActivity());
		query.setHint("搜索");
		query.setSingleLine(true);
		searchBar.addView(query, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		conversationListView = new ListView(getActivity());
		root.addView(conversationListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		return root;
	}

	@Override
	protected void initView() {
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filter();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void setUpView() {
		titleBar.setTitle("会话");
		adapter = new ConversationAdapter();
		conversationListView.setAdapter(adapter);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listItemClickListener != null) {
					listItemClickListener.onListItemClicked(shown.get(position));
				}
			}
		});
		refresh();
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		listItemClickListener = listener;
	}

	public void refresh() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshRunnable.run();
		} else {
			handler.post(refreshRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		refresh();
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	private void filter() {
		shown.clear();
		String key = query == null ? "" : query.getText().toString().trim();
		if (conversationList != null) {
			for (EMConversation conversation : conversationList) {
				if (key.length() == 0 || nameOf(conversation).contains(key)) {
					shown.add(conversation);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private String nameOf(EMConversation conversation) {
		String username = conversation.getUserName();
		EaseUser user = conversation.isGroup() ? null : EaseUserUtils.getUserInfo(username);
		return user != null ? user.getNick() : String.valueOf(username);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				LinearLayout row = new LinearLayout(getActivity());
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(dp(10), dp(8), dp(10), dp(8));
				holder.avatar = new ImageView(getActivity());
				row.addView(holder.avatar, new LinearLayout.LayoutParams(dp(44), dp(44)));
				LinearLayout texts = new LinearLayout(getActivity());
				texts.setOrientation(LinearLayout.VERTICAL);
				texts.setPadding(dp(10), 0, dp(10), 0);
				holder.name = new TextView(getActivity());
				holder.name.setTextColor(Color.BLACK);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				holder.name.setSingleLine(true);
				texts.addView(holder.name);
				holder.message = new TextView(getActivity());
				holder.message.setTextColor(Color.GRAY);
				holder.message.setSingleLine(true);
				texts.addView(holder.message);
				row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				holder.unread = new TextView(getActivity());
				holder.unread.setTextColor(Color.WHITE);
				holder.unread.setBackgroundColor(Color.RED);
				holder.unread.setPadding(dp(6), 0, dp(6), 0);
				row.addView(holder.unread);
				row.setTag(holder);
				convertView = row;
			} else {
				holder = (Holder) convertView.getTag();
			}
			EMConversation conversation = shown.get(position);
			holder.name.setText(nameOf(conversation));
			if (conversation.isGroup()) {
				holder.avatar.setImageResource(android.R.drawable.ic_menu_myplaces);
			} else {
				EaseUserUtils.setUserAvatar(getActivity(), conversation.getUserName(), holder.avatar);
			}
			EMMessage last = conversation.getLastMessage();
			holder.message.setText(last == null ? "" : EaseCommonUtils.getMessageDigest(last));
			int unread = conversation.getUnreadMsgCount();
			holder.unread.setText(String.valueOf(unread));
			holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private static class Holder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView unread;
	}
}
