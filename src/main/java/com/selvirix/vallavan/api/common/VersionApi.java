/*
 * Checks the server for a newer app version and prompts the user to update. getVersionInfo sends a
 * platform tag plus the installed version name and code, then hands the reply to the callback from
 * getCallback. That callback parses the reply, compares versions and, where needed, shows an
 * update dialog. A forced update gives a dialog that cannot be cancelled and whose second button
 * exits the app, while an optional one can simply be dismissed.
 */
package com.selvirix.vallavan.api.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.entity.EntityUpdate;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.AppManager;
import com.selvirix.vallavan.ui.mineledong.about.AboutActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.LPUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class VersionApi extends BaseApi {

    public static final String GET_VERSION_INFO = "https://api.sports.example/appconfig/GetVersionInfo";

    /**
     * Builds a reply handler bound to one activity; both success and failure first dismiss the
     * activity's progress dialog, so it closes whatever the outcome.
     */
    public static BaseCallback getCallback(final BaseActivity mActivity) {
        return new BaseCallback(mActivity) {
            @Override
            public void onSuccess(String response) throws Exception {
                mActivity.dismissProgDialog();
                // Builds whose version name ends in .alpha skip every update prompt.
                if (LPUtils.getVersion(mActivity).endsWith(".alpha")) {
                    return;
                }

                EntityUpdate entity = GsonQuick.fromJsontoBean(
                        response, EntityUpdate.class);

                String mustUpdate = entity.body.must_update;
                String versionNew = entity.body.version_new;
                boolean existNewVersion = existNewVersion(mActivity, versionNew);
                // A forced update wins over the version comparison: the dialog appears even when
                // existNewVersion is false.
                boolean mustUpdateFlag = Constant.MUST_UPDATE.equals(mustUpdate) ? true : false;
                if (mustUpdateFlag) {
                    showNoticeDialog(mActivity, true, entity.body.download_url);
                } else {
                    if (existNewVersion) {
                        showNoticeDialog(mActivity, false, entity.body.download_url);
                    } else {
                        // With no update, only the About screen tells the user the app is up to
                        // date, so checks started elsewhere stay silent.
                        if (mActivity instanceof AboutActivity)
                            mActivity.showToast("已经是最新版本");
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) throws Exception {
                mActivity.dismissProgDialog();
                mActivity.showToast("出现错误，请重试");
            }
        };
    }

    /**
     * Version strings of equal length are compared character by character, so 2.1.0 against 2.0.9
     * gives true because 1 is greater than 0. Strings of different length count as newer in either
     * direction, so 2.10.0 against 2.9.0 is true, and so is 2.9 against 2.10.0.
     */
    private static boolean existNewVersion(Activity mActivity, String versionNew) {
        String thisVersion = LPUtils.getVersion(mActivity);
        boolean flag;
        if (thisVersion.length() == versionNew.length()) {
            if (versionNew.compareTo(thisVersion) > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = true;
        }
        return flag;
    }


    private static void showNoticeDialog(final Context mActivity, Boolean mustUpdateFlag,
                                         final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mActivity);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，立即更新吗");
        // Listeners are passed as null here and attached after show(), because the buttons only
        // exist once the dialog is shown. A listener set on the button itself does not auto-close
        // the dialog, so pressing update leaves it open.
        builder.setPositiveButton("立即更新", null);
        if (mustUpdateFlag)
            builder.setNegativeButton("退出", null);
        else
            builder.setNegativeButton("稍后更新", null);

        final AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
        noticeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("DOWNLOAD_URL", downloadUrl);
                // The download URL opens in whichever app handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                mActivity.startActivity(browserIntent);
            }
        });

        if (mustUpdateFlag) {
            noticeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                    AppManager.getInstance().appExit(mActivity);
                }
            });
            // Back presses and outside taps cannot close a forced-update dialog, which leaves only
            // update or exit.
            noticeDialog.setCancelable(false);
        } else {
            noticeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeDialog.dismiss();
                }
            });
        }

    }

    public void getVersionInfo(BaseActivity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "ad_reborn");
        params.put("version", LPUtils.getVersion(activity));
        params.put("versionCode", LPUtils.getVersionCode(activity));

        String url = getUrlFromParam(GET_VERSION_INFO, params);
        doGet(url, getCallback(activity));

    }

}
