// Plain stand-in for Aliyun VOD upload's VODUploadClient: no upload service, so every upload fails.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

/** Each started file is reported failed, on the main looper, to the callback of the latest init. */
public class VODUploadClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<UploadFileInfo> files = new ArrayList<UploadFileInfo>();
	private VODUploadCallback callback;

	public VODUploadClient(Context context) {
	}

	public synchronized void init(String accessKeyId, String accessKeySecret, String securityToken,
			String expireTime, VODUploadCallback callback) {
		this.callback = callback;
	}

	public synchronized void addFile(String filePath, String endpoint, String bucket, String object) {
		UploadFileInfo info = new UploadFileInfo();
		info.setFilePath(filePath);
		files.add(info);
	}

	public synchronized void startUpload() {
		final VODUploadCallback cb = callback;
		final List<UploadFileInfo> started = new ArrayList<UploadFileInfo>(files);
		files.clear();
		if (cb == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (UploadFileInfo info : started) {
					cb.onUploadFailed(info, "NoService", "stand-in: no upload service");
				}
			}
		});
	}

	public synchronized void stopUpload() {
		files.clear();
	}
}
