// Stand-in for Aliyun VOD upload's UploadFileInfo: the file an upload event is about.
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
