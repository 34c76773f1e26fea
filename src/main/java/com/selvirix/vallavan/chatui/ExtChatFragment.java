/*
 * Extends the base chat screen with a group notice banner, member names and avatars for group
 * chats, and a custom set of attachment menu items. Notice text reaches noticeStr from three
 * places: a server fetch during setUpView, incoming group messages from one fixed sender, and the
 * result of the notice editing screen. Each of these then calls refreshNotice, which builds the
 * banner and its title bar marker the first time and afterwards only shows or updates them. Server
 * calls go through a controller class loaded by name through reflection, and its callbacks write
 * the shared fields. setUpView must assign noticeImg before any notice refresh runs.
 */
package com.selvirix.vallavan.chatui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.chatui.EntityMembers;
import com.selvirix.vallavan.entity.chatui.EntityUpdateNotice;
import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.lib.ui.Slice;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ui.ChatFragment;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

public class ExtChatFragment extends ChatFragment {

    /**
     * Title bar icon for the notice. Selected means the banner is hidden or there is no notice. It
     * is assigned only in setUpView when chatType is not 1, so it stays null in single chats.
     */
    private ImageView noticeImg;
    private TextView txtNotice;
    /**
     * Current notice text. It is trimmed on each refresh, and empty means no notice to show.
     */
    private String noticeStr = "";
    /**
     * Wrapper view built by initGroupNotice. Null means no banner has been built yet or it was
     * deleted, and refreshNotice uses that to choose between building and re-showing.
     */
    private View mNotice = null;
    private Context mContext;
    private boolean isFromDelete;

    /**
     * Builds extMessage only when the arguments carry a "weichat" or "msgtype" value. Each present
     * value becomes a message attribute, and the body is defMsg or the fixed default text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChatManager.tryRelogin();

        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            String chatExt = fragmentArgs.getString("weichat", null);
            String msgtype = fragmentArgs.getString("msgtype", null);
            String defMsg = fragmentArgs.getString("defMsg", "发送咨询相关信息");
            // Example: arguments with msgtype "x" and no weichat give one text message to
            // toChatUsername whose only attribute is msgtype = "x".
            if (chatExt != null || msgtype != null) {
                extMessage = EMMessage.createTxtSendMessage(defMsg, toChatUsername);
                if (chatExt != null)
                    extMessage.setAttribute("weichat", chatExt);
                if (msgtype != null)
                    extMessage.setAttribute("msgtype", msgtype);
            }
        }
    }

    /**
     * Marker view drawn along the bottom of the title bar under the notice icon. It is created
     * together with the banner and is always shown or hidden with it.
     */
    private Slice slice;
    /**
     * Empty text only marks the icon as selected, without hiding a banner that already exists.
     * Non-empty text builds the banner and marker on the first call. Later calls set the text and
     * make both visible on the UI thread.
     */
    private void refreshNotice(){
        noticeStr = noticeStr.trim();
        if(TextUtils.isEmpty(noticeStr)){
            noticeImg.setSelected(true);
        }else {
            noticeImg.setSelected(false);
            if(mNotice == null) {
                if(!TextUtils.isEmpty(noticeStr)) {
                    initGroupNotice(noticeStr);
                    // The marker's width is the icon's horizontal center in window coordinates.
                    // Example: icon left edge at 600 and width 80 gives 600 + 40 = 640. This only
                    // works once the icon has been measured.
                    int[] location = new int[2];
                    noticeImg.getLocationInWindow(location);
                    int imgWidth = noticeImg.getMeasuredWidth();
                    int width = location[0] + imgWidth/2;
                    // The same height of 25 is used for the marker and as the layout height of its
                    // parameters.
                    int height = 25;
                    slice = new Slice(mContext, width, height, R.color.golden);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    slice.setLayoutParams(lp);
                    slice.setBackgroundDrawable(new ColorDrawable(0));
                    ((ViewGroup)titleBar.getChildAt(0)).addView(slice, titleBar.getChildCount() - 1);
                    // The banner goes in at index 0 of the message list and is brought to front so
                    // it sits above the messages.
                    messageList.addView(mNotice, 0);
                    mNotice.bringToFront();
                }
            }else {
                // Posted to the UI thread because this path is also reached from network and
                // message callbacks.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noticeImg.setSelected(false);
                        mNotice.setVisibility(View.VISIBLE);
                        slice.setVisibility(View.VISIBLE);
                        txtNotice.setText(noticeStr);
                    }
                });
            }
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
            EMMessage message = (EMMessage) event.getData();
            // Group or chat-room messages from this one sender to this chat are treated as the group notice,
            // and their body is cast to text. super.onEvent still runs below, so the message also
            // reaches the base handling.
            if((message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) && message.getFrom().equals("vallavan100") && toChatUsername.equals(message.getTo())){
                message.getMsgId();
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                noticeStr = txtBody.getMessage();
                // The refresh runs on the UI thread. An existing banner is invalidated and laid
                // out again so the new text appears.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshNotice();
                        if (mNotice != null) {
                            txtNotice.invalidate();
                            mNotice.requestLayout();
                        }
                    }
                });
            }

        }
        super.onEvent(event);
    }

    /**
     * Used only for non-single chats. It registers a one-shot layout listener so that
     * refreshNotice runs once the icon has a size, and then asks the server for the notice.
     */
    private void getGroupNotice(){
        if(chatType != 1) {
            noticeImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it fire once. Otherwise every layout pass
                    // would refresh the notice again.
                    noticeImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    refreshNotice();
                }
            });

            try {

                // Any reflection failure is printed and swallowed, which leaves noticeStr
                // unchanged and the banner unbuilt.
                Class<?> clz = Class.forName("com.selvirix.vallavan.controller.Controller");
                Constructor<?> ctor = clz.getDeclaredConstructor(new Class[]{});
                ctor.setAccessible(true);
                Object controller = ctor.newInstance();

                Method getNotice = clz.getDeclaredMethod("getNotice", String.class, BaseCallback.class);
                // The anonymous TypeToken subclass keeps the full generic type at runtime so Gson
                // can parse BaseEntityBody<EntityUpdateNotice>.
                Type type = new TypeToken<BaseEntityBody<EntityUpdateNotice>>() {
                }.getType();

                BaseCallback<BaseEntityBody<EntityUpdateNotice>> callback = new GenericCallbackForObj<EntityUpdateNotice>(type) {
                    @Override
                    public void onSuccessForObj(EntityUpdateNotice body) throws Exception {
                        // Both this callback and the layout listener call refreshNotice. Whichever
                        // runs later with text either builds the banner or only updates it,
                        // depending on whether mNotice is already set.
                        noticeStr = body.notice;
                        refreshNotice();
                    }
                };

                getNotice.invoke(controller, toChatUsername, callback);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the group's members and caches each one as an EaseUser in ChatManager.mContactList,
     * keyed by username. A repeated username overwrites the earlier entry. The message list is
     * then refreshed so it can show the cached names and avatars.
     */
    private void getGroupMembers(){
        if(chatType != 1) {
            try {

                Class<?> clz = Class.forName("com.selvirix.vallavan.controller.Controller");
                Constructor<?> ctor = clz.getDeclaredConstructor(new Class[]{});
                ctor.setAccessible(true);
                Object controller = ctor.newInstance();

                Method getGroupMembers = clz.getDeclaredMethod("getGroupMembers", String.class, BaseCallback.class);
                Type type = new TypeToken<BaseEntityBody<EntityMembers>>() {
                }.getType();

                BaseCallback<BaseEntityBody<EntityMembers>> callback = new GenericCallbackForObj<EntityMembers>(type) {
                    @Override
                    public void onSuccessForObj(EntityMembers body) throws Exception {
                        List<EntityMembers.EntityMember> members = body.group_info;
                        for(EntityMembers.EntityMember m : members){
                            EaseUser user = new EaseUser(m.username);
                            user.setAvatar("" + m.headurl);
                            user.setNick(m.nickname);
                            ChatManager.mContactList.put(m.username, user);
                        }
                        messageList.refresh();
                    }
                };

                getGroupMembers.invoke(controller, toChatUsername, callback);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overridden to do nothing, so tapping an avatar has no effect here.
     */
    @Override
    public void onAvatarClick(String username) {

    }

    /**
     * mContext and the menu listener are set before super.initView so that overridden hooks
     * reached from the base setup find them non-null.
     */
    @Override
    protected void initView() {
        mContext = getActivity();

        menuItemClickListener = new MenuItemClickListener();
        super.initView();
        LayoutInflater.from(getActivity());

    }

    /**
     * The right layout's first three children are used by position. Single chats (chatType 1) show
     * only the third. Other chats show the group details and notice icons, and then start the
     * notice and member fetches.
     */
    @Override
    protected void setUpView() {
        super.setUpView();

        // isRobot is true only when chatting with one fixed username.
        isRobot = toChatUsername.equals("chulianxiaomishu");

        setChatFragmentListener(this);
        RelativeLayout rightLayout = titleBar.getRightLayout();
        if(chatType == 1){
            rightLayout.getChildAt(0).setVisibility(View.GONE);
            rightLayout.getChildAt(1).setVisibility(View.GONE);
            rightLayout.getChildAt(2).setVisibility(View.VISIBLE);
        }else{
            rightLayout.getChildAt(0).setVisibility(View.VISIBLE);
            rightLayout.getChildAt(1).setVisibility(View.VISIBLE);
            rightLayout.getChildAt(2).setVisibility(View.GONE);
            noticeImg = (ImageView) rightLayout.getChildAt(1);
            // Clearing the shared right layout listener lets the two icons below handle taps on
            // their own.
            titleBar.setRightLayoutClickListener(null);
            rightLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toGroupDetails();
                }
            });

            noticeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGroupNotice();
                }
            });
            getGroupNotice();
            getGroupMembers();
        }
    }

    /**
     * Shows a toast when no banner exists. Otherwise it flips the icon's selected state and hides
     * the banner and marker when selected. Example: banner visible and icon unselected, one tap
     * leaves the icon selected and both views GONE.
     */
    public void toggleGroupNotice(){
        if(mNotice == null){
            Toast.makeText(mContext.getApplicationContext(), R.string.no_group_notice, Toast.LENGTH_LONG).show();
        }else{
            noticeImg.setSelected(noticeImg.isSelected() ? false : true);
            mNotice.setVisibility(noticeImg.isSelected() ? View.GONE : View.VISIBLE);
            slice.setVisibility(noticeImg.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Inflates the notice row and wraps it in a vertical LinearLayout that becomes mNotice. The
     * delete icon in the row stays visible only when the host package name equals one specific
     * value.
     */
    private void initGroupNotice(String notice){

        RelativeLayout noticeItem = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_notice, null);
        noticeItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        txtNotice = (TextView) noticeItem.findViewById(R.id.notice);
        txtNotice.setText(notice);

        boolean isFromCoach = getActivity().getPackageName().equals("com.chulian.trainee");

        //从教练app进来才能看到其他员工的删除
        ImageView imgNotice = (ImageView) noticeItem.findViewById(R.id.notice_img);
        if(!isFromCoach) {
            imgNotice.setVisibility(View.GONE);
        }

        // The listener is attached even when the icon is GONE. A GONE view receives no taps, so
        // deleting is possible only where the icon is shown.
        imgNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除吗？");

                builder.setTitle("提示");

                // On confirm, the server is asked to update the notice for this group with two
                // empty strings. Only the success callback changes local state.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {

                            Class<?> clz = Class.forName("com.selvirix.vallavan.controller.Controller");
                            Constructor<?> ctor = clz.getDeclaredConstructor(new Class[]{});
                            ctor.setAccessible(true);
                            Object controller = ctor.newInstance();

                            Method updateNotice = clz.getDeclaredMethod("updateNotice", String.class, String.class, String.class, BaseCallback.class);
                            Type type = new TypeToken<BaseEntityBody<EntityUpdateNotice>>() {
                            }.getType();

                            BaseCallback<BaseEntityBody<EntityUpdateNotice>> callback = new GenericCallbackForObj<EntityUpdateNotice>(type) {
                                @Override
                                public void onSuccessForObj(EntityUpdateNotice body) throws Exception {

                                    isFromDelete = true;
                                    Toast.makeText(getActivity().getApplicationContext(), "群公告删除成功", Toast.LENGTH_SHORT).show();
                                    // On success the text is cleared, the icon is marked selected
                                    // and both views are hidden.
                                    noticeStr = "";

                                    noticeImg.setSelected(true);
                                    mNotice.setVisibility(View.GONE);
                                    slice.setVisibility(View.GONE);
                                    // Dropping the reference makes toggleGroupNotice show the
                                    // no-notice toast, and makes the next non-empty refresh build
                                    // a fresh banner and marker.
                                    mNotice = null;
                                    isFromDelete = false;
                                }
                            };

                            updateNotice.invoke(controller, toChatUsername, "", "", callback);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (java.lang.InstantiationException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        LinearLayout ll = new LinearLayout(mContext);

        LinearLayout.LayoutParams llp =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.addView(noticeItem);
        mNotice = ll;
    }

    /**
     * All four items are registered only when the host package matches and chatType is 2 or 3. Any
     * other case omits the last item. Example: chatType 1 registers take picture, picture and
     * location only.
     */
    @Override
    protected void registerExtendMenuItem() {

        boolean isFromCoach = getActivity().getPackageName().equals("com.chulian.trainee");
        if(!isFromCoach || (chatType != 3 && 2 != chatType)) {
            // Stopping at length - 1 drops the notice item, which holds only because it is last in
            // all three arrays.
            for (int i = 0; i < itemStrings.length - 1; i++) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], menuItemClickListener);
            }
        }else {
            for (int i = 0; i < itemStrings.length; i++) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], menuItemClickListener);
            }
        }
    }

    /**
     * Returning false lets MenuItemClickListener fall through to its own switch, since setUpView
     * registers this fragment as chatFragmentListener.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    protected MenuItemClickListener menuItemClickListener;
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;
    static final int ITEM_LOCATION = 3;
    static final int ITEM_NOTICE = 4;
    /**
     * The label, icon and id arrays are parallel by index and must keep the same length and order,
     * with the notice entry last.
     */
    protected int[] itemStrings = { R.string.chat_takepic_selector, R.string.chat_attach_picture,
            R.string.chat_attach_location, R.string.chat_group_notice};
    protected int[] itemdrawables = { R.drawable.chat_takepic_selector, R.drawable.chat_image_selector, R.drawable.chat_location_selector, R.drawable.chat_group_notice};
    protected int[] itemIds = { ITEM_TAKE_PICTURE, ITEM_PICTURE, ITEM_LOCATION, ITEM_NOTICE};

    /**
     * Offers each click to chatFragmentListener first, and a true result consumes it. Otherwise
     * the item id picks the action.
     */
    class MenuItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            if(chatFragmentListener != null){
                if(chatFragmentListener.onExtendMenuItemClick(itemId, view)){
                    return;
                }
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE: // 拍照
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE: // 发送本地照片
                    selectPicFromLocal();
                    break;

                case ITEM_LOCATION: // 位置
                    try {
                        // The location screen is loaded by class name with request code 1. If the
                        // class is missing, the error is printed and nothing opens.
                        startActivityForResult(new Intent(getActivity(), Class.forName("com.selvirix.vallavan.chatui.BaiduMapActivity")), 1);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case ITEM_NOTICE: //群公告
                    try {
                        // The notice screen gets the group id, and its result comes back in
                        // onActivityResult under REQUEST_CODE_NOTICE.
                        Intent groupIntent = new Intent(getActivity(), Class.forName("com.selvirix.vallavan.chatui.GroupNoticeActivity"));
                        groupIntent.putExtra("group_id",toChatUsername);
                        startActivityForResult(groupIntent, REQUEST_CODE_NOTICE); //对应onActivityResult
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    protected static final int REQUEST_CODE_LOCAL = 103;
    protected static final int REQUEST_CODE_NOTICE = 104;

    /**
     * The base class handles the result first. A successful notice edit then supplies the new text
     * in the "noticeStr" extra and refreshes the banner. Other codes and non-OK results are
     * ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_NOTICE:
                    noticeStr = data.getStringExtra("noticeStr");
                    refreshNotice();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks queued on the message list are cleared before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        messageList.clearCallbacks();
        super.onDestroyView();

    }
}
