/*
 * Adapts Easemob's conversation list by hiding its title bar and search box. A tapped conversation
 * opens ExtChatActivity, unless it belongs to the logged-in user. A group listener refreshes the
 * list when a group is dissolved or the user is removed; it is added in initView and removed in
 * onDestroyView.
 */
package com.selvirix.vallavan.chatui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selvirix.vallavan.lib.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.easeui.ui.EaseGroupRemoveListener;
import com.easemob.easeui.widget.EaseTitleBar;

public class ConversationListFragment extends EaseConversationListFragment {
    private GroupRemoveListener groupRemoveListener;
    
    @Override
    protected void initView() {
        super.initView();
        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        titleBar.setVisibility(View.GONE);
        ((View) query.getParent()).setVisibility(View.GONE);
        setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                String username = conversation.getUserName();
                // A conversation whose name equals the logged-in user shows a toast instead of
                // opening a chat.
                if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                } else {
                    // start chat acitivity
                    Intent intent = new Intent(getActivity(), ExtChatActivity.class);
                    // Chat rooms get chatType 3 and other groups 2; single chats carry no chatType
                    // extra.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            intent.putExtra("chatType", 3);
                        } else {
                            intent.putExtra("chatType", 2);
                        }
                        
                    }
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }
            }
        });
        
        // 注册群聊相关的listener
        groupRemoveListener = new GroupRemoveListener();
        // A new listener is registered on each initView and paired with its removal in
        // onDestroyView, so listeners do not pile up.
        EMGroupManager.getInstance().addGroupChangeListener(groupRemoveListener);
    }
    
    @Override
    public void onDestroyView() {
        // The click listener, list and group listener are released before super, so no stale view
        // or callback stays reachable after the view is gone.
        setConversationListItemClickListener(null);
        if (conversationList != null) {
            conversationList.clear();
            conversationList = null;
        }
        titleBar = null;
        if (groupRemoveListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupRemoveListener);
            groupRemoveListener = null;
        }
        super.onDestroyView();
    }
    
    /**
     * 群聊解散或被T监听
     * 
     */
    private class GroupRemoveListener extends EaseGroupRemoveListener {
        
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // Reloads the list so the removed group's conversation no longer shows.
            refresh();
        }
        
        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            // 群被解散
            refresh();
        }
        
    }
}
