/*
 * Adds the same retry loop to UploadPicWithTokenUtil: failures routed through handleUploadFailure
 * resend the saved path, up to five sends in all, while token expiry and exceptions thrown when
 * starting an upload go straight to the listener.
 */
package com.selvirix.vallavan.utils;

import com.lidroid.xutils.exception.HttpException;

public class UploadPicWithTokenRetryUtil extends UploadPicWithTokenUtil {
    /**
     * Static and separate from UploadPicRetryUtil's counter; shared by every instance of this
     * class.
     */
    private static int retryTimes = 0;
    private static int MAX_RETRY_TIME = 3;
    private String filePath = "";
    private String hostUrl = "";

    public UploadPicWithTokenRetryUtil() {
        super();
    }

    public UploadPicWithTokenRetryUtil(boolean isFromRegister) {
        super(isFromRegister);
    }

    @Override
    public void doUpload(String filePathTmp, String hostUrlTmp) {
        retryTimes = 0;
        this.filePath = filePathTmp;
        this.hostUrl = hostUrlTmp;
        super.doUpload(filePathTmp, hostUrlTmp);
    }

    public void doUpload() {
        retryTimes++;
        super.doUpload(this.filePath, this.hostUrl);
    }

    @Override
    protected void handleUploadFailure(HttpException error, String msg) {
        if (retryTimes > MAX_RETRY_TIME) {
            super.handleUploadFailure(error, msg);
        } else {
            doUpload();
        }
    }


}
