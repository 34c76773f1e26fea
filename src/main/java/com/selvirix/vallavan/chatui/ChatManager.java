/*
 * Wraps Easemob chat login and logout and keeps an in-memory table from username to EaseUser.
 * EaseUI reads that table for nicknames and avatars through the provider registered in init. login
 * saves the credentials, adds the robot entry and then logs in on a background thread; on success
 * it loads groups and conversations and notifies the single static ChatLoginCallback. tryRelogin
 * logs in again with the saved credentials. getGroupMembers calls a controller found by reflection
 * and fills the table with group members. It uses the context stored by init, so init should be
 * called first.
 */
package com.selvirix.vallavan.chatui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.chatui.EntityMembers;
import com.selvirix.vallavan.lib.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.parse.UserProfileManager;
import com.easemob.chatuidemo.utils.PreferenceManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {
    private static ChatManager sChatManager = new ChatManager();
    
    /**
     * Keyed by username. Later puts replace earlier entries. It is written from login and network
     * callbacks as well as the calling thread, through a synchronized wrapper.
     */
    public static Map<String, EaseUser> mContactList = Collections.synchronizedMap(new HashMap<String, EaseUser>());
    
    /**
     * Static and single: setLoginCallback replaces any earlier listener, and both login and
     * tryRelogin notify whichever one is set.
     */
    private static ChatLoginCallback mCallback;
    
    /**
     * Never reset here, so the failure toast appears at most once while the class stays loaded.
     */
    private static boolean warned = false;
    
    private Context mContext;
    
    public static synchronized ChatManager getInstance() {
        if (sChatManager == null) {
            sChatManager = new ChatManager();
        }
        return sChatManager;
    }
    
    /**
     * The application context is kept for the Picasso calls in getGroupMembers. The provider is a
     * plain map lookup, so a username with no entry yields null.
     */
    public void init(Application applicationContext) {
        mContext = applicationContext;
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return mContactList.get(username);
            }
        });
    }
    
    public void logout() {
        EaseCommonUtils.conversationList.clear();
        DemoHelper.getInstance().logout(false, null);
    }
    
    /**
     * Uses the credentials last stored by login. Errors are ignored, and no callback is told of a
     * failure.
     */
    public static void tryRelogin() {
        final String user = PreferenceManager.getInstance().getLoginUserName();
        String pass = PreferenceManager.getInstance().getLoginPassword();
        EMChatManager.getInstance().login(user, pass, new EMCallBack() {
            @Override
            public void onSuccess() {
                DemoHelper.getInstance().setCurrentUserName(user);
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }
            
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int code, String message) {
                
            }
        });
    }
    
    /**
     * The Activity parameter shadows the mContext field; the failure toast uses the Activity.
     */
    public void login(final Activity mContext, final String currentUsername, final String currentPassword) {
        PreferenceManager.getInstance().saveLoginUserName(currentUsername);
        PreferenceManager.getInstance().saveLoginPassword(currentPassword);
        setRobotProfile(mContext);
        new Thread(new Runnable() {
            public void run() {
                // If the user is already logged in or the username is empty, nothing is attempted
                // and neither callback fires.
                if (!DemoHelper.getInstance().isLoggedIn() && !TextUtils.isEmpty(currentUsername)) {
                    EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            EaseCommonUtils.getGroupList();
                            DemoHelper.getInstance().setCurrentUserName(currentUsername);
                            DemoHelper.getInstance().registerGroupAndContactListener();
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            // Copied to a local so that a removeLoginCallback between the null
                            // check and the call cannot make it null.
                            ChatLoginCallback callback = mCallback;
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                        
                        @Override
                        public void onProgress(int progress, String status) {
                            
                        }
                        
                        @Override
                        public void onError(int code, String message) {
                            // The toast is suppressed when the app's package name equals the
                            // hard-coded one.
                            boolean isFromCoach = mContext.getPackageName().equals("com.chulian.trainee");
                            if (!isFromCoach && !warned) {
                                warned = true;
                                // Easemob callbacks may arrive off the main thread, so the toast
                                // is posted to the UI thread.
                                mContext.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.Login_failed) + "环信登录失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            if (mCallback != null) {
                                mCallback.onError();
                            }
                        }
                        
                    });
                }
            }
        }).start();
    }
    
    /**
     * Updates the shared table, the profile manager and the saved preferences, so the nickname and
     * avatar agree in all three.
     */
    public void setUserProfile(String username, String nickName, String avatar) {
        EaseUser currentUser = new EaseUser(username);
        currentUser.setNick(nickName);
        currentUser.setAvatar(avatar);
        mContactList.put(username, currentUser);
        UserProfileManager mManager = DemoHelper.getInstance().getUserProfileManager();
        mManager.updateCurrentUserNickName(nickName);
        mManager.getCurrentUserInfo().setAvatar(avatar);
        PreferenceManager.getInstance().setCurrentUserNick(nickName);
        PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
    }
    
    public void setRobotProfile(Context context) {
        EaseUser robot = new EaseUser("chulianxiaomishu");
        // The avatar holds a drawable resource id in string form, not a URL.
        robot.setAvatar(R.drawable.ease_default_robot_avatar + "");
        robot.setNick(context.getResources().getString(R.string.chulian_secretary));
        mContactList.put("chulianxiaomishu", robot);
    }
    
    /**
     * Loads the controller class by name, builds it through its no-argument constructor
     * (setAccessible allows a non-public one) and invokes getGroupMembers(String, BaseCallback).
     * Reflection failures are printed and swallowed, so the table is then left unchanged.
     */
    public void getGroupMembers(String toChatUsername) {
        try {
            @SuppressWarnings("rawtypes")
            Class controllerClass = Class.forName("com.selvirix.vallavan.controller.Controller");
            @SuppressWarnings("unchecked")
            Constructor controllerConstructor = controllerClass.getDeclaredConstructor((Class[]) null);
            controllerConstructor.setAccessible(true);
            Object controllerObject = controllerConstructor.newInstance();
            Method method = controllerClass.getDeclaredMethod("getGroupMembers", String.class, BaseCallback.class);
            
            // The anonymous TypeToken subclass captures the generic type
            // BaseEntityBody<EntityMembers> for Gson parsing.
            Type type = new TypeToken<BaseEntityBody<EntityMembers>>() {
            }.getType();
            
            BaseCallback callback = new GenericCallbackForObj<EntityMembers>(type) {
                @Override
                public void onSuccessForObj(EntityMembers body) throws Exception {
                    List<EntityMembers.EntityMember> members = body.group_info;
                    for (EntityMembers.EntityMember m : members) {
                        EaseUser user = new EaseUser(m.username);
                        // Concatenating with "" turns a null headurl into the string "null".
                        user.setAvatar(m.headurl + "");
                        user.setNick(m.nickname);
                        mContactList.put(m.username, user);
                        
                        // Clears Picasso's cached image for this URL, so a changed avatar is
                        // fetched again.
                        Picasso.with(mContext).invalidate(m.headurl);
                    }
                }
            };
            method.invoke(controllerObject, toChatUsername, callback);
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
    
    public void setLoginCallback(ChatLoginCallback callback) {
        mCallback = callback;
    }
    
    public void removeLoginCallback() {
        mCallback = null;
    }
    
    public interface ChatLoginCallback {
        public void onSuccess();
        
        public void onError();
    }
    
}
