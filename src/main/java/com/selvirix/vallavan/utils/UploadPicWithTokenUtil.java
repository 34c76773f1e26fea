/*
 * Uploads an image through AliUtil's singleton with an Alibaba VOD upload callback and reports to
 * one listener. doUpload first calls stopUpload, then registers this instance's callback and
 * starts uploadImg with the path and the name StringUtil derives from it. The callback's failed
 * event goes through handleUploadFailure, which subclasses override to retry; success passes the
 * file path to the listener, and token expiry reports a fixed message directly.
 */
package com.selvirix.vallavan.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.selvirix.vallavan.util.AliUtil;
import com.lidroid.xutils.exception.HttpException;

public class UploadPicWithTokenUtil {
    private static final String TAG = "UploadPicWithTokenUtil";
    protected UploadPicFinishedCallBack uploadFinishedCallBack;
    private VODUploadCallback requestUploadCallBack;
    private boolean isFromRegister;

    public UploadPicWithTokenUtil() {
        super();
        checkCallBack();
    }

    public UploadPicWithTokenUtil(boolean isFromRegisterTmp) {
        super();
        this.isFromRegister = isFromRegisterTmp;
        checkCallBack();
    }

    public void doUpload(String filePath, String hostUrl) {
        // Runs before the empty-path check, so stopUpload is called even when a null or empty path
        // then starts nothing.
        AliUtil.getInstant().stopUpload();
        if (!TextUtils.isEmpty(filePath)) {
            AliUtil.getInstant().initUploadImgCallback(requestUploadCallBack);
            try {
                AliUtil.getInstant().uploadImg(filePath, StringUtil.getFileName(filePath));
            } catch (Exception e) {
                // A synchronous exception skips handleUploadFailure, so the retry subclass does
                // not resend in this case.
                uploadFinishedCallBack.onUploadFailure(e.getMessage());
            }
        }
    }

    private void checkCallBack() {
        if (requestUploadCallBack == null) {
            requestUploadCallBack = new VODUploadCallback() {
                @Override
                public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                    Log.d(TAG, "onUploadFailed: " + uploadFileInfo.getFilePath() + ",code:" + code + ",message:" + message);
                    // The error argument is null here; the SDK's code is only logged.
                    handleUploadFailure(null, message);
                }

                @Override
                public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                    Log.d(TAG, "onUploadSucceed: " + uploadFileInfo.getFilePath());
                    // The listener's fileName argument is the file path taken from UploadFileInfo.
                    uploadFinishedCallBack.onUploadFinished(uploadFileInfo.getFilePath());
                }

                @Override
                public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                    Log.d(TAG, "onUploadProgress: " + uploadFileInfo.getFilePath() + ", progress:" + ((100 * uploadedSize) / totalSize));
                }

                @Override
                public void onUploadTokenExpired() {
                    Log.d(TAG, "onUploadTokenExpired: ");
                    // Reported straight to the listener, bypassing handleUploadFailure, so token
                    // expiry is never retried.
                    uploadFinishedCallBack.onUploadFailure("Token超时，请重试");
                }
            };
        }
    }

    /**
     * A failed upload comes here, so a subclass may try it again.
     */
    protected void handleUploadFailure(HttpException error, String msg) {
        // Ignores both arguments and always reports the same fixed text.
        uploadFinishedCallBack.onUploadFailure("上传失败，请重试！");
    }

    public interface UploadPicFinishedCallBack {
        void onUploadFinished(String fileName);

        void onUploadFailure(String errorMsg);
    }

    public void setUploadFinishedCallBack(UploadPicFinishedCallBack uploadFinishedCallBack) {
        this.uploadFinishedCallBack = uploadFinishedCallBack;
    }
}
