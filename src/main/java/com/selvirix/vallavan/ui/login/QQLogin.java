/*
 * Adapts QQ SDK login callbacks to this app's login flow. getListener returns a BaseUiListener
 * subclass. Its onComplete first rejects a null or empty response with a failure dialog. It then
 * reads the access token, expiry and openid, and passes token and openid to Controller.loginFromQQ
 * together with the caller's callback. Errors show a toast and close the dialog; cancel closes it
 * too.
 */
package com.selvirix.vallavan.ui.login;

import android.app.Activity;
import android.text.TextUtils;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLogin {
    private Activity mActivity;

    public QQLogin(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Static, so shared by every QQLogin instance; this class only ever sets it back to false.
     */
    private static boolean isServerSideLogin = false;

    public IUiListener getListener(final Controller mController, final BaseCallback callback) {
        return new BaseUiListener() {

            @Override
            protected void doComplete(JSONObject jsonObject) {
                String token;
                String expires;
                String openId;
                try {
                    //3个要素
                    //必须项
                    token = jsonObject.getString("access_token");
                    //必须项
                    expires = jsonObject.getString("expires_in");
                    //必须项
                    openId = jsonObject.getString("openid");

                    // Login runs only when all three values are non-empty. Otherwise, or when a
                    // key is missing and getString throws into the empty catch, nothing is called
                    // back.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)
                    ) {
                        mController.loginFromQQ(token, openId, callback);
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Util.showResultDialog(mActivity, "返回为空", "登录失败");
                return;
            }
            // The response is cast directly; a non-JSONObject response would throw
            // ClassCastException here.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(mActivity, "返回为空", "登录失败");
                return;
            }

            doComplete((JSONObject) response);
        }

        /**
         * Empty hook; getListener overrides it to read the login values.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(mActivity, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.dismissDialog();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

}
