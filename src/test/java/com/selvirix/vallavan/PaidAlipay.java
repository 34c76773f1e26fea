package com.selvirix.vallavan;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Tests alone: an Alipay that pays. pay() answers "9000" and, as Alipay's servers would, posts the trade
 * result to the order string's notify_url on the server stand-in. Use with
 * {@code @Config(shadows = PaidAlipay.class)} in a class instrumenting {@code com.alipay.sdk.app}.
 */
@Implements(PayTask.class)
public class PaidAlipay {

	@Implementation
	protected String pay(String orderInfo) throws Exception {
		URL notify = new URL(field(orderInfo, "notify_url"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vallavan.api") + notify.getPath()).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = c.getOutputStream();
		os.write(("out_trade_no=" + field(orderInfo, "out_trade_no") + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
		os.close();
		c.getResponseCode();
		c.disconnect();
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static String field(String order, String key) {
		int at = order.indexOf(key + "=\"") + key.length() + 2;
		return order.substring(at, order.indexOf('"', at));
	}
}
