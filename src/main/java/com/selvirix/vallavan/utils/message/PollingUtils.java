/*
 * Starts and stops a repeating alarm that launches PollingService every five minutes. Both methods
 * get their PendingIntent from getPendingIntent, with the same service and request code 0, so the
 * alarm that start sets is the one that stop cancels.
 */
package com.selvirix.vallavan.utils.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.selvirix.vallavan.service.PollingService;

/**
 * 定时拉取推送消息: 用 AlarmManager 周期启动 PollingService
 */
public class PollingUtils {

	// 拉取间隔
	private static final long INTERVAL = 5 * 60 * 1000L;

	/**
	 * ELAPSED_REALTIME does not wake the device, so a poll that comes due during sleep fires at
	 * the next wake. The first poll is due at once, because the trigger time is now.
	 */
	public static void startPollingService(Context context) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (manager == null) return;
		// 同一个 PendingIntent, 重复开始只会替换原来的闹钟
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), INTERVAL,
				getPendingIntent(context));
	}

	public static void stopPollingService(Context context) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (manager == null) return;
		PendingIntent pendingIntent = getPendingIntent(context);
		manager.cancel(pendingIntent);
		// The PendingIntent is cancelled as well as the alarm; a later start then builds a fresh
		// one.
		pendingIntent.cancel();
	}

	private static PendingIntent getPendingIntent(Context context) {
		Intent intent = new Intent(context, PollingService.class);
		// FLAG_IMMUTABLE sets the mutability explicitly, which recent Android releases require for
		// every PendingIntent.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
