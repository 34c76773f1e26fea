/*
 * Shows system notifications for pushed messages. Each start request asks the controller for
 * pending messages, and a shared callback posts one notification per message. onBind returns null,
 * so the service cannot be bound and runs only through start requests. onCreate sets up the
 * controller, manager and callback before any start request arrives.
 */
package com.selvirix.vallavan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.message.EntityNotifications;
import com.selvirix.vallavan.entity.message.EntityNotificationsBody;
import com.selvirix.vallavan.interfaces.message.IMessage;
import com.selvirix.vallavan.utils.message.MessageJumpUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

public class PollingService extends Service {
    private IMessage mController;
    private NotificationManager manager;
    /**
     * Built once and reused for every fetch; it parses the reply into EntityNotificationsBody
     * through the Gson type token.
     */
    private BaseCallback callback;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    /**
     * 初始化系统通知需要的一切
     */
    private void initNotification() {
        mController = Controller.getInstant();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Type type = new TypeToken<BaseEntityBody<EntityNotificationsBody>>() {
        }.getType();
        callback = new GenericCallbackForObj<EntityNotificationsBody>(
                type) {
            @Override
            public void onSuccessForObj(EntityNotificationsBody obj) throws Exception {
                List<EntityNotifications> msgList = obj.msg_list;
                // Each message gets a random notification id, so later posts do not replace
                // earlier ones; an empty list posts nothing.
                for (int i = 0; i < msgList.size(); i++) {
                    manager.notify(new Random().nextInt(),//随机id，保证可以同时显示多条消息
                            getExactNotification(msgList.get(i)));

                }
            }
        };
    }

    /**
     * Tapping the notification opens the intent that MessageJumpUtils builds for the message.
     */
    private Notification getExactNotification(EntityNotifications entityNotifications) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(entityNotifications.title);
        builder.setContentText(entityNotifications.content);
        builder.setTicker(entityNotifications.tips);
        builder.setSmallIcon(R.drawable.icon);

        // A random request code gives each notification its own PendingIntent, so each keeps
        // its own extras under FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(),
                MessageJumpUtils.initIntent(this, entityNotifications, false),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        // These assignments replace whatever defaults and flags build() set, so the notification
        // plays the default sound and is removed when tapped.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 拉取推送消息并弹出通知
        getNotifications();

        // Each start request triggers one fetch; the restart mode is left to Service's default.
        return super.onStartCommand(intent, flags, startId);
    }

    private void getNotifications() {
        // Results come back only through the shared callback, which posts the notifications.
        mController.getPushMessage(callback);
    }

}
