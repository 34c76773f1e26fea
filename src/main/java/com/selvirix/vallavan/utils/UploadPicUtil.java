/*
 * Posts an image file as a multipart form to a given URL through the HttpTools singleton and
 * reports the result to one listener. The constructors build a single request callback once; its
 * success handler parses the response body as JSON into EntityUploadPicBody and hands either the
 * body or the server's message to the listener, while transport failures go through
 * handleUploadFailure so a subclass can act before the listener hears of it.
 * setUploadFinishedCallBack must be called before any upload completes, since the handlers call
 * the listener without a null check.
 */
package com.selvirix.vallavan.utils;

import android.text.TextUtils;
import android.util.Log;

import com.selvirix.vallavan.entity.resp.EntityUploadPicBody;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class UploadPicUtil {
    protected UploadPicFinishedCallBack uploadFinishedCallBack;
    private RequestCallBack<String> requestUploadCallBack;
    /**
     * Picks the form field name for the file: "qqfile" when true, "userfile" otherwise.
     */
    private boolean isFromRegister;

    public UploadPicUtil() {
        super();
        checkCallBack();
    }

    public UploadPicUtil(boolean isFromRegisterTmp) {
        super();
        this.isFromRegister = isFromRegisterTmp;
        checkCallBack();
    }

    public void doUpload(String filePath, String hostUrl) {
        // A null or empty path sends nothing and no listener method is called.
        if (!TextUtils.isEmpty(filePath)) {
            RequestParams params = new RequestParams();
            if (!isFromRegister)
                params.addBodyParameter("userfile", new File(filePath));
            else
                params.addBodyParameter("qqfile", new File(filePath));
            HttpTools httpTools = HttpTools.getInstance();
            httpTools.send(HttpRequest.HttpMethod.POST, hostUrl, params, requestUploadCallBack);
        }
    }

    /**
     * Builds the callback only if none exists; both constructors call it, so every instance has
     * one before doUpload runs.
     */
    private void checkCallBack() {
        if (requestUploadCallBack == null) {
            requestUploadCallBack = new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    Log.i("onStart", "====开始上传");
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (isUploading)
                        Log.i("onLoading1", "====" + current + "/" + total);
                    else
                        Log.i("onLoading2", "====" + current + "/" + total);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("onSuccess", "====上传结果：" + responseInfo.result);
                    EntityUploadPicBody entityUploadPicBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityUploadPicBody.class);
                    // A retCode of 0 counts as success; any other value passes the server's retMsg
                    // to the listener.
                    if (entityUploadPicBody.head.retCode == 0) {
                        EntityUploadPicBody.EntityJsonUploadPic entityJsonUploadPic = entityUploadPicBody.getBody();
                        //回调塞给调用类
                        uploadFinishedCallBack.onUploadFinished(entityJsonUploadPic);
                    } else {
                        //回调塞给调用类
                        uploadFinishedCallBack.onUploadFailure(entityUploadPicBody.head.retMsg);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Routes through the overridable hook rather than the listener, which is where
                    // the retry subclass steps in.
                    handleUploadFailure(error, msg);
                }
            };
        }
    }

    protected void handleUploadFailure(HttpException error, String msg) {
        Log.i("onFailure", "====上传失败：" + error.getExceptionCode() + "  msg:" + msg);
        uploadFinishedCallBack.onUploadFailure("上传失败，请重试！");
    }

    public interface UploadPicFinishedCallBack {
        void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic entityJsonUploadPic);

        void onUploadFailure(String errorMsg);
    }

    public void setUploadFinishedCallBack(UploadPicFinishedCallBack uploadFinishedCallBack) {
        this.uploadFinishedCallBack = uploadFinishedCallBack;
    }
}
