/*
 * Intercepts navigation inside the app's embedded web pages and turns links with the "ledonguser"
 * scheme into native screens, dialogs, photo uploads and payment flows, then reports the outcome
 * back to the page. Each intercepted link stores its JavaScript callback name in jsCallback and
 * its return address in jsCallbackUrl. The callback name is later used by dialog listeners and the
 * upload callbacks built in init(). The return address is loaded by handleActivityResult, which
 * the hosting activity must forward its results to. After every page load, the cookies held by the
 * app's HTTP client are copied into the WebView so page requests share the native session.
 */
package com.selvirix.vallavan.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.BaseController;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.resp.EntityUploadPicBody;
import com.selvirix.vallavan.entity.square.EntitySquare;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.SplashActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.course.CustomCourseListActivity;
import com.selvirix.vallavan.ui.course.ExcellentCourseActivity;
import com.selvirix.vallavan.ui.course.SKUDetailActivity;
import com.selvirix.vallavan.ui.course.SPUDetailActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.findcoach.CoachListActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.StuPayOrderActivity;
import com.selvirix.vallavan.ui.square.SquareEvalDialog;
import com.selvirix.vallavan.util.BitmapCompressUtil;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.StringUtil;
import com.selvirix.vallavan.utils.UploadPicRetryUtil;
import com.selvirix.vallavan.utils.UploadPicUtil;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to one BaseActivity, and its callback fields hold only the latest request,
 * so a second intercepted link arriving before the first finishes replaces the pending callback.
 */
public class SchemaHandler extends WebViewClient {

    /**
     * Local asset page that onReceivedError loads in place of any page that fails to load.
     */
    private final static String URL404 = "file:///android_asset/error.html";

    /**
     * Name of a page JavaScript function that receives a JSON result. It is filtered by
     * safeCallback and reset to "" after each call, so each result is delivered at most once.
     */
    private String jsCallback = "";
    /**
     * Still URL-encoded when stored, and only decoded while being loaded. Unlike jsCallback it is
     * not cleared after use, so a later activity result can load it again.
     */
    private String jsCallbackUrl = "";
    /**
     * Set by the pay actions and nulled by login; the share dialog's dismiss listener passes it to
     * JavaScriptInterface.getCallbackJsonObject.
     */
    private String dealId = "";
    private boolean isFromFragment = false;// 是否来自于Fragment

    private String action = "";
    /**
     * Uploaded names for the current batch joined with "||"; for example "" becomes "a.jpg" and
     * then "a.jpg||b.jpg" as files finish.
     */
    private String pic_list = "";
    private String pic_full_path_list = "";
    /**
     * Index into mResults of the file currently uploading; together with mResults it drives the
     * one-at-a-time upload chain.
     */
    private int curFileIdx = 0;
    private String curFilePath = "";
    /**
     * Picker paths for the current batch, replaced wholesale by showResult.
     */
    private List<String> mResults;
    private UploadPicRetryUtil uploadPic;
    /**
     * Created on the first send_trend_eval request and reused afterwards, so its H5Callback is
     * registered only once.
     */
    private SquareEvalDialog mInputDlg;

    /**
     * Both constructors call this, so the upload callback is in place before showResult can start
     * an upload.
     */
    private void init() {
        mResults = new ArrayList<String>();

        uploadPic = new UploadPicRetryUtil();
        uploadPic
                .setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {
                    // Runs once per finished file; it either starts the next file or, after the
                    // last one, reports the whole batch.
                    @Override
                    public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
                        String tmp;
                        tmp = pic_list;
                        pic_list = (tmp.isEmpty() ? "" : tmp + "||") + body.getPic_name();
                        tmp = pic_full_path_list;
                        pic_full_path_list = (tmp.isEmpty() ? "" : tmp + "||") + body.getPic_name_full_path();

                        // While more paths remain, the next file is compressed at quality 80 and
                        // uploaded. Because each completion starts the next upload, files go up
                        // strictly one after another; with three paths this branch runs twice.
                        if (mResults.size() > curFileIdx + 1) {// 多张图片时，迭代上传
                            curFileIdx += 1;
                            curFilePath = BitmapCompressUtil.compressImage(
                                    mActivity, mResults.get(curFileIdx), 80);
                            uploadPic.doUpload(curFilePath,
                                    "http://api.coachapp.example/fileinfo/uploadpic");
                        } else {
                            // This dismisses the progress dialog that showResult opened for the
                            // batch.
                            mActivity.dismissProgDialog();

                            mActivity.showToast(R.string.img_uploaded_success);

                            if (jsCallback != null && jsCallback.compareTo("") != 0) {
                                String callbackRes = "";
                                try {
                                    JSONObject res = new JSONObject();

                                    res.put("action", "selectpic");
                                    res.put("pic_list", pic_list);
                                    res.put("pic_full_path_list",
                                            pic_full_path_list);
                                    // Produces
                                    // {"head":{"retCode":0,"retMsg":"Success"},"body":{"action":"selectpic","pic_list":...,"pic_full_path_list":...}}.
                                    callbackRes = getDefaultCallbackResult(0,
                                            "Success", res);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If building the JSON throws, callbackRes stays "", and the page
                                // function is invoked with no argument.
                                mActivity.getWeb().loadUrl(
                                        "javascript:" + jsCallback + "("
                                                + callbackRes + ");");
                                jsCallback = "";

                            }
                        }
                    }

                    // Stops the chain at the failing file and reports retCode 1. Names already
                    // uploaded in this batch are not sent; the body carries only the action.
                    @Override
                    public void onUploadFailure(String errMsg) {

                        mActivity.dismissProgDialog();

                        mActivity.showToast(errMsg);

                        if (jsCallback != null && jsCallback.compareTo("") != 0) {
                            String callbackRes = "";
                            try {
                                JSONObject res = new JSONObject();

                                res.put("action", "selectpic");

                                callbackRes = getDefaultCallbackResult(1,
                                        "Fail", res);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mActivity.getWeb().loadUrl(
                                    "javascript:" + jsCallback + "("
                                            + callbackRes + ");");
                            jsCallback = "";

                        }
                    }
                });
    }

    private BaseActivity mActivity;

    public SchemaHandler(BaseActivity activity) {
        mActivity = activity;
        this.init();
    }

    /**
     * With isFromFragment true, http(s) links open in a new H5Activity instead of replacing the
     * current page.
     */
    public SchemaHandler(BaseActivity activity, boolean isFromFragment) {
        mActivity = activity;
        this.isFromFragment = isFromFragment;
        this.init();
    }

    /**
     * Reads the Intent that launched the activity and acts only when its scheme is "ledonguser"
     * and it carries data. The callback name and URL are stored first so a later activity result
     * can report back. A missing or unknown action goes to goHome.
     */
    public void handleExtraData() {
        Intent tIntent = mActivity.getIntent();
        String tSchema = tIntent.getScheme();
        if (tSchema != null && tSchema.compareTo("ledonguser") == 0) {
            Uri myUrl = tIntent.getData();

            if (myUrl != null) {
                String action = myUrl.getQueryParameter("action");

                jsCallback = safeCallback(myUrl.getQueryParameter("callback"));
                jsCallbackUrl = myUrl.getQueryParameter("callback_url");

                if (action == null) {
                    goHome();
                } else if (action.equals("login")) {

                    // Login has no deal, so any earlier dealId is dropped.
                    dealId = null;
                    goLogin();
                } else if (action.equals("pay")) {
                    dealId = myUrl.getQueryParameter("deal_id");
                    goPay(dealId);
                } else if (action.equals("coachinfo")) {
                    String coachId = myUrl.getQueryParameter("coach_id");

                    goCoachDetail(coachId);
                } else {
                    goHome();
                }
            }
        }
    }

    /**
     * The failed view is stopped and cleared before the asset page loads, so partial content is
     * not left on screen.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        view.stopLoading();
        view.clearView();
        view.loadUrl(URL404);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        boolean ret = false;

        Log.i("==>", "url = " + url);
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            mActivity.startActivity(intent);

            ret = true;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // In the fragment case the link opens in a new H5Activity with a fixed title and the
            // URL in the bundle.
            if (isFromFragment && url.compareTo(URL404) != 0) {// 来自于Fragment，才需要加一个H5Activity来打开新页面
                Bundle bundle = new Bundle();
                bundle.putString("name", "陪练");
                bundle.putString("url", url);
                H5Activity.startIntent(mActivity, bundle);
                ret = true;
            }
        } else {
            if (url.startsWith("ledonguser://com.vallavan.chulian")) {

                try {
                    Map<String, String> map = new HashMap<String, String>();

                    // The prefix and an optional leading "?" are stripped, then the rest is split
                    // on "&" and on the first "=". For example "?action=class&type=1&tag" gives
                    // action="class", type="1", tag=null. Values are not URL-decoded here; only
                    // the send_trend_eval fields are decoded later.
                    String sufixUrl = url.replaceFirst(
                            "ledonguser://com.vallavan.chulian", "");
                    sufixUrl = sufixUrl.replaceFirst("^\\?", "");

                    String[] params = sufixUrl.split("&");

                    for (String s : params) {
                        // Limit 2 keeps any "=" inside a value, so "url=a=b" maps url to "a=b";
                        // only lengths 1 and 2 can occur.
                        String[] tmp = s.split("=", 2);

                        if (tmp.length == 1) {
                            map.put(tmp[0], null);
                        } else if (tmp.length == 2) {
                            map.put(tmp[0], tmp[1]);
                        } else {
                            map.put(tmp[0], tmp[1]);
                        }
                    }

                    try {
                        // The tag is stored in the static DealApi.fromWhere; a missing tag stores
                        // null, because map.get does not throw.
                        DealApi.fromWhere = map.get("tag");
                    } catch (Exception e) {
                        DealApi.fromWhere = "";
                    }

                    // A callback from this link replaces any pending one, and a name rejected by
                    // safeCallback becomes "", so nothing will be called.
                    jsCallback = safeCallback(map.get("callback"));
                    jsCallbackUrl = map.get("callback_url");

                    action = map.get("action");

                    // If the action key is missing, map.get returns null and the equals call
                    // throws. The outer catch prints it, nothing is launched, and the URL is still
                    // consumed.
                    if (map.get("action").equals("class")) {
                        String type = map.get("type");

                        // Only types "1" and "2" open a screen; other values do nothing, and a
                        // missing type throws into the outer catch.
                        if (type.equals("1")) {
                            CU.startIntent(mActivity, null,
                                    ExcellentCourseActivity.class);
                        } else if (type.equals("2")) {
                            CU.startIntent(mActivity, null,
                                    CustomCourseListActivity.class);
                        }
                    } else if (map.get("action").equals("coach")) {
                        Bundle bundle = new Bundle();

                        try {
                            String triantype = map.get("traintype");

                            if (triantype == null) {
                                triantype  = "";
                            }

                            String sub_triantype = map.get("sub_triantype");

                            // The city comes from the global GlobalController.mCitiID as text.
                            // traintype defaults to "", while sub_triantype is passed through and
                            // may be null.
                            bundle.putString("city_id", GlobalController.mCitiID
                                    + "");
                            bundle.putString("triantype", triantype);
                            bundle.putString("sub_triantype",
                                    map.get("sub_triantype"));
                        } catch (Exception e) {

                        }

                        CoachListActivity.startIntent(mActivity, bundle);
                    } else if (map.get("action").equals("usercenter")) {
                        // The static start index is set to 2 before HomeActivity is launched with
                        // no bundle.
                        HomeActivity.startIdx = 2;
                        HomeActivity.startIntent(mActivity, null);
                    } else if (map.get("action").equals("classinfo")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sku_id", map.get("classid"));
                        CU.startIntent(mActivity, bundle,
                                CoureDetailFixedTimeLocationActivity.class);
                    } else if (map.get("action").equals("coachinfo")) {
                        String coachId = map.get("coachid");
                        // A missing or non-numeric coachid falls back to 0 after its stack trace
                        // is printed. The BACK_FROM_PAY request code makes handleActivityResult
                        // load the callback URL on return.
                        int coachIdVal = 0;

                        try {
                            coachIdVal = Integer.parseInt(coachId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("COACH_ID", coachIdVal);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mActivity, CoachDetail2Activity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivityForResult(intent, BaseController.BACK_FROM_PAY);
                    } else if (map.get("action").equals("deallist")) {
                        // Maps type "1" to skipType 21 and "2" to 22; any other value sends 0.
                        int _type = 0;
                        String type = map.get("type");

                        if (type.equals("1")) {
                            _type = 21;
                        } else if (type.equals("2")) {
                            _type = 22;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("skipType", _type);

                        AppointListActivity.startIntent(mActivity, bundle);
                    } else if (map.get("action").equals("dealinfo")) {
                        String type = map.get("type");

                        // The type picks which detail screen opens; both receive the link's id as
                        // deal_id, and other types do nothing.
                        if (type.equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("deal_id", map.get("id"));
                            OrderDetailActivity.startIntent(mActivity, bundle);
                        } else if (type.equals("2")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("deal_id", map.get("id"));
                            CourseDealDetailActivity.startIntent(mActivity, bundle);
                        }
                    } else if (map.get("action").equals("closeview")) {
                        mActivity.finish();
                    } else if (map.get("action").equals("share")) {
                        // Copies of img and url are added under imageUrl and webUrl before the
                        // whole map goes to ShareDialog. A user who is not logged in is sent to
                        // the login screen instead.
                        map.put("imageUrl", map.get("img"));
                        map.put("webUrl", map.get("url"));

                        if (Constant.ISLOGIN) {
                            ShareDialog shareDialog = new ShareDialog(mActivity,
                                    map);
                            shareDialog.show();
                            shareDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // On dismissal the page callback gets
                                            // JavaScriptInterface's result for dealId, falling
                                            // back to the default result if that throws. The
                                            // cookies are then copied into the WebView again.
                                            if (jsCallback != null
                                                    && jsCallback.compareTo("") != 0) {
                                                String callbackRes = JavaScriptInterface
                                                        .getDefaultCallbackResult();
                                                try {
                                                    callbackRes = JavaScriptInterface
                                                            .getCallbackJsonObject(dealId);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                view.loadUrl("javascript:"
                                                        + jsCallback + "("
                                                        + callbackRes + ");");
                                                jsCallback = "";
                                            }

                                            SchemaHandler.initCookie(mActivity,
                                                    view);
                                        }
                                    });
                        } else {
                            goLogin();
                        }
                    } else if (map.get("action").equals("pay")) {
                        // This pay variant reads "dealid" and uses BACK_TO_H5, whose result case
                        // loads jsCallbackUrl.
                        Bundle bundle = new Bundle();
                        bundle.putString("dealId",
                                map.get("dealid"));
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mActivity, StuPayOrderActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivityForResult(intent, BaseController.BACK_TO_H5);
                    } else if (map.get("action").equals("login")) {

                        dealId = null;
                        goLogin();
                    } else if (map.get("action").equals("pay")) {

                        dealId = map.get("deal_id");
                        goPay(dealId);
                    } else if (map.get("action").equals("coachinfo")) {

                        DealApi.fromWhere = "m_ad_partner_groupPartner";
                        String coachId = map.get("coach_id");

                        goCoachDetail(coachId);
                    } else if (map.get("action").equals("wxshare")) {

                        goWXShare(map);
                    } else if (map.get("action").equals("traininfo")) {

                        String trainid = map.get("trainid");

                        Bundle bundle = new Bundle();
                        bundle.putString("sku_id", trainid);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mActivity, SKUDetailActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivityForResult(intent, BaseController.BACK_FROM_COURSE_DETAIL);
                    } else if (map.get("action").equals("spuinfo")) {

                        String spu_id = map.get("spu_id");

                        Bundle bundle = new Bundle();
                        bundle.putString("spu_id", spu_id);

                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mActivity, SPUDetailActivity.class);
                        intent.putExtras(bundle);
                        mActivity.startActivityForResult(intent, BaseController.BACK_FROM_COURSE_SPU_DETAIL);
                    } else if (map.get("action").equals("coachpay")) {
                        // Both coachpay and trainpay reach goPay with the link's deal_id.
                        dealId = map.get("deal_id");
                        goPayCoach(dealId);
                    } else if (map.get("action").equals("trainpay")) {
                        dealId = map.get("deal_id");
                        goPayTrain(dealId);
                    } else if (map.get("action").equals("reload")) {
                        ((H5Activity)mActivity).reload();
                    }  else if (map.get("action").equals("selectpic")) {
                        // A missing or non-numeric num becomes 0 before pickPhotos is called. The
                        // PICK_PHOTO case of handleActivityResult is what starts uploading the
                        // returned paths.
                        String maxNumStr = map.get("num");
                        int maxNum = 0;

                        try {
                            maxNum = Integer.parseInt(maxNumStr);
                        } catch (Exception e) {}

                        ((H5Activity)mActivity).pickPhotos(maxNum);
                    } else if (map.get("action").equals("send_trend_eval")) {
                        // The dialog's callbacks read jsCallback when they fire, so they report to
                        // whatever callback the most recent link set.
                        if (mInputDlg == null) {
                            mInputDlg = new SquareEvalDialog(mActivity);
                            mInputDlg.setH5Callback(new H5Callback() {
                                @Override
                                public void handleSuccess(String response) {
                                    if (jsCallback != null && jsCallback.compareTo("") != 0) {
                                        String callbackRes = "";
                                        try {
                                            JSONObject res = new JSONObject();

                                            res.put("action", "send_trend_eval");
                                            res.put("eval_detail", response);

                                            callbackRes = getDefaultCallbackResult(0, "Success", res);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.i("==>", "javascript:" + jsCallback + "("
                                                + callbackRes + ");");
                                        mActivity.getWeb().loadUrl(
                                                "javascript:" + jsCallback + "("
                                                        + callbackRes + ");");
                                        jsCallback = "";
                                    }
                                }

                                @Override
                                public void handleFail(String msg) {
                                    if (jsCallback != null && jsCallback.compareTo("") != 0) {
                                        String callbackRes = "";
                                        try {
                                            JSONObject res = new JSONObject();

                                            res.put("action", "send_trend_eval");

                                            callbackRes = getDefaultCallbackResult(1, "Fail", res);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mActivity.getWeb().loadUrl("javascript:" + jsCallback + "("
                                                + callbackRes + ");");
                                        jsCallback = "";
                                    }
                                }
                            });
                        }

                        // Each request rebuilds the target entity and reply item from the link,
                        // with every text field URL-decoded, so no data from a previous reply
                        // carries over.
                        mInputDlg.targetEvalContainer = null;
                        mInputDlg.mEntity = new EntitySquare.TopicListEntity();
                        mInputDlg.mEntity.punch_id = map.get("punch_id");

                        mInputDlg.item = new EntitySquare.TopicListEntity.EvalListEntity();
                        mInputDlg.item.name = StringUtil.toURLDecoded(map.get("name"));
                        mInputDlg.item.content = StringUtil.toURLDecoded(map.get("content"));

                        mInputDlg.item.from_user_type = StringUtil.toURLDecoded(map.get("from_user_type"));
                        mInputDlg.item.from_user_id = StringUtil.toURLDecoded(map.get("from_user_id"));
                        mInputDlg.item.from_user_name = StringUtil.toURLDecoded(map.get("from_user_name"));
                        mInputDlg.item.to_user_type = StringUtil.toURLDecoded(map.get("to_user_type"));
                        mInputDlg.item.to_user_id = StringUtil.toURLDecoded(map.get("to_user_id"));
                        mInputDlg.item.to_user_name = StringUtil.toURLDecoded(map.get("to_user_name"));

                        mInputDlg.item.from_cid = StringUtil.toURLDecoded(map.get("from_cid"));
                        mInputDlg.item.to_cid = StringUtil.toURLDecoded(map.get("to_cid"));
                        mInputDlg.item.from_user_page = StringUtil.toURLDecoded(map.get("from_user_page"));
                        mInputDlg.item.to_user_page = StringUtil.toURLDecoded(map.get("to_user_page"));

                        mInputDlg.show();
                    }
                } catch (Exception e) {
                    // Any exception during parsing or dispatch is printed and swallowed; the
                    // method still returns true, so the WebView never navigates to the custom URL.
                    e.printStackTrace();
                }
            }

            // 非 http/https 的链接都由客户端拦截
            ret = true;
        }

        return ret;
    }

    /**
     * The progress dialog appears only when the host is an H5Activity. The named JavaScript
     * interfaces are removed again before every page load.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if ((mActivity instanceof H5Activity)) {
            mActivity.showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        }

        // 移除系统注入的无障碍 JS 接口
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
    }

    // 在url加载完成时调用
    @Override
    public void onPageFinished(WebView view, String url) {
        /*寻找title标题，设置标题*/
        String title = view.getTitle();
        // The page title becomes the centre title only for H5Activity hosts other than
        // H5_Style2_Activity, and only when it does not start with "http", is non-empty and is
        // under 30 characters. A null title throws on startsWith, the catch prints it, and the
        // header stays unchanged.
        try{
            if((mActivity instanceof H5Activity)
                    &&(mActivity instanceof BaseActivity)
                    && !(mActivity instanceof H5_Style2_Activity)
                    && !title.startsWith("http")
                    && !TextUtils.isEmpty(title)
                    && title.length()<30){
                mActivity.addCenter(BaseActivity.TITLE_TYPE_CENTER_TXT,title);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Cookies are copied on every finished page, so a session gained natively later also
        // reaches later page requests.
        initCookie(mActivity, view);

        if ((mActivity instanceof H5Activity)) {
            mActivity.dismissProgDialog();
        }
    }

    /**
     * BACK_FROM_LOGIN routes the return through handleActivityResult, which loads the callback URL
     * if login succeeded and otherwise steps back.
     */
    public void goLogin() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mActivity, LoginActivity.class);
        mActivity.startActivityForResult(intent, BaseController.BACK_FROM_LOGIN);
    }

    /**
     * Starts the splash screen with CLEAR_TOP as a plain start, so no result comes back.
     */
    public void goHome() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mActivity, SplashActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * The deal id travels under "dealId", and BACK_FROM_PAY makes the return load jsCallbackUrl.
     */
    public void goPay(String dealId) {
        // for pay
        Bundle bundle = new Bundle();
        bundle.putString("dealId", dealId);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mActivity, StuPayOrderActivity.class);
        intent.putExtras(bundle);

        mActivity.startActivityForResult(intent, BaseController.BACK_FROM_PAY);
    }

    public void goPayCoach(String dealId) {
        goPay(dealId);
    }

    public void goPayTrain(String dealId) {
        goPay(dealId);
    }

    /**
     * Uses the same parsing as the inline coachinfo branch: unparsable or null ids become 0.
     */
    public void goCoachDetail(String coachId) {
        int coachIdVal = 0;

        try {
            coachIdVal = Integer.parseInt(coachId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();

        bundle.putInt("COACH_ID", coachIdVal);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mActivity, CoachDetail2Activity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, BaseController.BACK_FROM_PAY);
    }

    /**
     * Uses the same login gate as the share action, but no dismiss listener is set, so no
     * JavaScript callback fires.
     */
    public void goWXShare(Map<String, String> map) {
        if (Constant.ISLOGIN) {
            ShareDialog shareDialog = new ShareDialog(mActivity, map);
            shareDialog.show();
        } else {
            goLogin();
        }

    }

    /**
     * The host activity must call this from its own result handling. The share success and failure
     * result codes are checked before requestCode, and both only load the callback URL. For login,
     * a failed login goes back in web history or finishes the activity when there is none. Picked
     * photos are handled only on RESULT_OK.
     */
    public void handleActivityResult(WebView web, int requestCode,
                                     int resultCode, Intent data) {
        if (resultCode == BaseController.BACK_FROM_SHARE_SUCCESS) {
            if (jsCallbackUrl != null && jsCallbackUrl.compareTo("") != 0) {
                loadCallbackUrl(web);
            }
        } else if (resultCode == BaseController.BACK_FROM_SHARE_FAILED) {
            if (jsCallbackUrl != null && jsCallbackUrl.compareTo("") != 0) {
                loadCallbackUrl(web);
            }
        } else {
            switch (requestCode) {
                case BaseController.BACK_FROM_LOGIN:

                    if (Constant.ISLOGIN) {
                        if (jsCallbackUrl != null
                                && jsCallbackUrl.compareTo("") != 0) {
                            loadCallbackUrl(web);
                        }
                    } else {
                        if (web.canGoBack()) {
                            web.goBack();
                        } else {
                            mActivity.finish();
                        }
                    }
                    break;
                case BaseController.BACK_TO_H5:
                    if (jsCallbackUrl != null
                            && jsCallbackUrl.compareTo("") != 0) {
                        loadCallbackUrl(web);
                    }
                    break;
                case BaseController.BACK_FROM_PAY:
                    if (jsCallbackUrl != null
                            && jsCallbackUrl.compareTo("") != 0) {
                        loadCallbackUrl(web);
                    }
                    break;
                case BaseController.PICK_PHOTO:
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<String> result = data.getStringArrayListExtra("picker_result");

                        showResult(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The URL is decoded only to check its scheme: schemes other than http, https, ledonguser and
     * tel cause a silent return, while a scheme-less relative URL passes. The still-encoded value
     * is then decoded by the page's decodeURIComponent.
     */
    private void loadCallbackUrl(WebView web) {
        String target = Uri.decode(jsCallbackUrl);
        String scheme = Uri.parse(target).getScheme();
        if (scheme != null && !scheme.equalsIgnoreCase("http")
                && !scheme.equalsIgnoreCase("https")
                && !scheme.equalsIgnoreCase("ledonguser")
                && !scheme.equalsIgnoreCase("tel")) {
            return;
        }
        web.loadUrl("javascript:location.href=decodeURIComponent("
                + toJsString(jsCallbackUrl) + ")");
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Accepts only dotted identifier paths such as "app.onDone" or "$cb_1". Null passes through as
     * null, and anything else, such as text with parentheses or spaces, becomes "", which the
     * callers treat as no callback.
     */
    private static String safeCallback(String name) {
        if (name == null || name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return name;
        }
        return "";
    }

    // 返回默认的回调函数结果
    public static String getDefaultCallbackResult(int retCode, String retMsg, JSONObject bodyVal) throws JSONException {
        // Wraps a code, a message and a body into
        // {"head":{"retCode":..,"retMsg":..},"body":{...}}; callers use 0 with "Success" and 1
        // with "Fail".
        JSONObject obj = new JSONObject();
        JSONObject head = new JSONObject();

        head.put("retCode", retCode);
        head.put("retMsg", retMsg);

        obj.put("head", head);
        obj.put("body", bodyVal);

        return obj.toString();
    }

    /**
     * Runs under the shared BaseActivity.syncObj lock. Each cookie in the HTTP client's store is
     * copied as a bare name=value pair, so domain, path and expiry are not carried over. With no
     * store or an empty list, nothing is set.
     */
    public static void initCookie(Context mContext, WebView web) {
        synchronized (BaseActivity.syncObj) {
            HttpTools http = HttpTools.getInstance();
            CookieManager mCookieManager = CookieManager.getInstance();
            CookieStore cookieStore = http.getCookieStore();

            if (cookieStore == null) {

            } else {
                List<Cookie> cookies = cookieStore.getCookies();

                if (cookies.size() == 0) {
                    LogUtils.d("服务器暂没有cookies");
                } else {
                    CookieSyncManager.createInstance(mContext
                            .getApplicationContext());

                    mCookieManager.setAcceptCookie(true);

                    List<String> valuesToBeAdded = new ArrayList<String>();

                    for (Iterator<Cookie> iter = cookies.iterator(); iter
                            .hasNext(); ) {
                        Cookie cookie = iter.next();
                        String name = cookie.getName();
                        String value = cookie.getValue();

                        valuesToBeAdded.add(name + "=" + value);
                    }

                    // Every cookie is set against this one fixed host, whatever domain it
                    // originally had.
                    String url = "http://api.coachapp.example";

                    for (String cookieStr : valuesToBeAdded) {
                        mCookieManager.setCookie(url, cookieStr);
                    }
                }

            }
        }

    }

    /**
     * The comment dialog reports through this interface: on success the response text becomes
     * eval_detail in the page result, and failure sends retCode 1.
     */
    public interface H5Callback {
        public void handleSuccess(String response);

        public void handleFail(String msg);
    }

    ////////////////////////图片上传功能////////////////////////
    private void showResult(ArrayList<String> paths) {
        // Resets the batch state and uploads only the first file; init's callback chains the rest.
        // An empty list starts nothing and shows no progress dialog.
        mResults.clear();
        mResults.addAll(paths);

        curFileIdx = 0;
        pic_list = "";
        pic_full_path_list = "";

        if (mResults.size() != 0) {
            curFilePath = BitmapCompressUtil.compressImage(mActivity,
                    mResults.get(curFileIdx), 80);
            uploadPic.doUpload(curFilePath,
                    "http://api.coachapp.example/fileinfo/uploadpic");
            // The dialog opens after the first upload is queued and is dismissed by the success or
            // failure callback.
            mActivity.showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        }

    }

}
