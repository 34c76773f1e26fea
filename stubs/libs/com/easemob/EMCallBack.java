// Stands in for EaseMob's EMCallBack: the result of a chat-service call (login, send, logout).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
