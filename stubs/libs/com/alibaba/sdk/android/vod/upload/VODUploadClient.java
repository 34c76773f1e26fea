// Small working replacement for Aliyun VOD upload's VODUploadClient: each file is PUT to its OSS bucket
// (system property "vallavan.oss", when set, is the base URL standing in for every OSS host).
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Files added are uploaded by startUpload, one after another on a background thread: PUT to
 * {vallavan.oss}/{bucket}/{object}, or without the property to http://{bucket}.{endpoint host}/{object}, with
 * the security token as x-oss-security-token. Each result goes, on the main looper, to the callback of the
 * latest init: succeeded with the file's UploadFileInfo, failed with a code and message, or token expired
 * when the credentials' expiration has passed.
 */
public class VODUploadClient {
	public static final String OSS_PROPERTY = "vallavan.oss";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String[]> files = new ArrayList<String[]>();
	private VODUploadCallback callback;
	private String securityToken;
	private String expireTime;

	public VODUploadClient(Context context) {
	}

	public synchronized void init(String accessKeyId, String accessKeySecret, String securityToken,
			String expireTime, VODUploadCallback callback) {
		this.securityToken = securityToken;
		this.expireTime = expireTime;
		this.callback = callback;
	}

	public synchronized void addFile(String filePath, String endpoint, String bucket, String object) {
		files.add(new String[] {filePath, endpoint, bucket, object});
	}

	public synchronized void startUpload() {
		final VODUploadCallback cb = callback;
		final List<String[]> started = new ArrayList<String[]>(files);
		final String token = securityToken;
		final boolean expired = expired(expireTime);
		files.clear();
		if (cb == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String[] f : started) {
					final UploadFileInfo info = new UploadFileInfo();
					info.setFilePath(f[0]);
					if (expired) {
						report(new Runnable() {
							public void run() {
								cb.onUploadTokenExpired();
							}
						});
						return;
					}
					final String error = put(f, token);
					report(new Runnable() {
						public void run() {
							if (error == null) {
								cb.onUploadSucceed(info);
							} else {
								cb.onUploadFailed(info, "UploadFailed", error);
							}
						}
					});
				}
			}
		}, "VODUpload").start();
	}

	private void report(Runnable r) {
		handler.post(r);
	}

	public synchronized void stopUpload() {
		files.clear();
	}

	private static boolean expired(String expireTime) {
		try {
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			return iso.parse(expireTime).before(new Date());
		} catch (Exception e) {
			return false;
		}
	}

	/** Uploads the file; null on success, else what went wrong. */
	private static String put(String[] f, String token) {
		File file = new File(f[0]);
		if (!file.isFile()) {
			return "file not found: " + f[0];
		}
		String base = System.getProperty(OSS_PROPERTY);
		String url;
		if (!TextUtils.isEmpty(base)) {
			url = base.replaceAll("/$", "") + "/" + f[2] + "/" + f[3];
		} else {
			URL endpoint;
			try {
				endpoint = new URL(f[1]);
			} catch (Exception e) {
				return "bad endpoint: " + f[1];
			}
			url = endpoint.getProtocol() + "://" + f[2] + "." + endpoint.getHost() + "/" + f[3];
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("PUT");
			c.setDoOutput(true);
			c.setFixedLengthStreamingMode(file.length());
			if (token != null) {
				c.setRequestProperty("x-oss-security-token", token);
			}
			InputStream in = new FileInputStream(file);
			OutputStream out = c.getOutputStream();
			try {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0; ) {
					out.write(b, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			int code = c.getResponseCode();
			c.disconnect();
			return code / 100 == 2 ? null : "HTTP " + code;
		} catch (Exception e) {
			return e.toString();
		}
	}
}
