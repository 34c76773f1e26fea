// Plain stand-in for Alipay's PayTask (billing): every payment answers "cancelled by the user", never paid.
// Only a test may set paidForTests; then pay() answers "9000" and, as Alipay's servers would, posts the trade
// result to the order string's notify_url (only a .example host, sent to the vallavan.api base, else nowhere).
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PayTask {
	/** Set by tests alone. */
	public static volatile boolean paidForTests;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (!paidForTests) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		notifyServer(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"));
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static String field(String order, String key) {
		int at = order.indexOf(key + "=\"");
		return at < 0 ? "" : order.substring(at + key.length() + 2, order.indexOf('"', at + key.length() + 2));
	}

	private static void notifyServer(String notifyUrl, String tradeNo) {
		String base = System.getProperty("vallavan.api");
		try {
			URL u = new URL(notifyUrl);
			if (base == null || !u.getHost().endsWith(".example")) {
				return;
			}
			HttpURLConnection c = (HttpURLConnection) new URL(base + u.getPath()).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = c.getOutputStream();
			os.write(("out_trade_no=" + tradeNo + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
			os.close();
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			// no notify: the deal stays unpaid on the server
		}
	}
}
