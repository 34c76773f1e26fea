/*
 * Shows a screen where the user confirms a finished private coaching deal and rates the coach.
 * onCreate runs the overridable hooks setChildContentLayout, handleIntent, initView and initData
 * in that order, and initData posts a request for the impression tags. The tag list arrives as one
 * "||"-joined string, is kept in markList with an add-new label appended, and is split into
 * clickable TextViews in the FlowLayout. Tapping a tag toggles it, and tapping the last tag opens
 * AddNewRemarkActivity, whose result is spliced into markList. The confirm button checks the
 * input, then posts the deal id, rating, selected tags and text, and closes the screen on retCode
 * 0.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvirix.vallavan.entity.coach.EntityCoachDeal;
import com.selvirix.vallavan.entity.resp.EntityCoachRemarkListBody;
import com.selvirix.vallavan.entity.resp.EntityUserConfirmAndJudgeBody;
import com.selvirix.vallavan.interfaces.CustomBitmapLoadCallBack;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.views.flowlayout.DrawableUtils;
import com.selvirix.vallavan.views.flowlayout.FlowLayout;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：确认完成私教课程(官方总评价activity)
 */
public class SureCoachDealActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tvName, tvTrainAge;
    private ImageView ivHeadPic;
    private TextView tvLevel; // 等级
    private EditText etDetailJudge; // 详评
    private FlowLayout mFlowLayout;// 印象评价
    private RatingBar rbJudgeStar; // 给教练打分
    private Button btnSurecourse; // 确认按钮,去确认完成课程
    /**
     * Deal passed in the "dealDetail" extra; it supplies deal_id and the coach name and head
     * picture.
     */
    private EntityCoachDeal.BodyEntity dealDetail;
    
    /** 标签集合 */
    private List<String> mDatas = new ArrayList<String>();
    
    /** 总体评分 */
    private String uRating = "5";
    
    /**
     * Raw impression list joined by "||". Once loaded it always ends with "||" plus the add-new
     * label, which initFlowTextView splits on and onActivityResult splices new tags in front of.
     */
    private String markList;
    
    /**
     * Endpoint for the impression tag list. It is set in handleIntent so a subclass can point it
     * elsewhere before initData requests it.
     */
    protected String remarkURL;
    
    /**
     * Sent as deal_id when the deal is confirmed; filled by handleIntent.
     */
    protected String deal_id;
    
    private BitmapUtils bitmapUtils;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. handleIntent must run before
        // initData, which reads dealDetail and remarkURL. Subclasses change behaviour by
        // overriding these hooks rather than onCreate.
        setChildContentLayout();
        addCenter(TITLE_TYPE_CENTER_TXT, "确认上课");
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        handleIntent();
        initView();
        initData();
    }
    
    /** 所需设置的子布局 */
    protected void setChildContentLayout()
    {
        setContentLayout(R.layout.activity_sure_course);
    }
    
    /** 处理页面传值问题 */
    protected void handleIntent()
    {
        // The extra is dereferenced at once, so it is required whenever this class's handleIntent
        // runs.
        dealDetail = (EntityCoachDeal.BodyEntity)getIntent().getSerializableExtra("dealDetail");
        deal_id = dealDetail.deal_id;
        remarkURL = "https://api.coachapp.example/ledongconfig/GetDealRemarkList";
    }
    
    protected void initView()
    {
        tvName = (TextView)getView(R.id.sure_cour_tv_name);
        ivHeadPic = (ImageView)getView(R.id.sure_cour_iv_headpic);
        rbJudgeStar = (RatingBar)getView(R.id.sure_cour_rb_judge_star);
        tvLevel = (TextView)getView(R.id.sure_cour_tv_level);
        mFlowLayout = (FlowLayout)getView(R.id.sure_cour_flayout_judge);
        etDetailJudge = (EditText)getView(R.id.sure_cour_et_detail_judge);
        btnSurecourse = (Button)getView(R.id.sure_cour_btn_ok);
        tvTrainAge = (TextView)getView(R.id.tv_item_train_age);
        
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        
        btnSurecourse.setOnClickListener(this);
        
        // Stores the rating as text for the request, e.g. a rating of 3 becomes "3.0". Until the
        // bar changes, the default "5" is sent.
        rbJudgeStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingbar, float rating, boolean fromuser)
            {
                uRating = String.valueOf(rating);
            }
        });
    }
    
    protected void initData()
    {
        // A subclass may not set dealDetail, in which case the coach name and picture are left as
        // laid out.
        if (dealDetail != null)
        {
            tvName.setText(dealDetail.coach_info.coach_name);
            String coach_head_pic_url_closely = dealDetail.coach_info.coach_head_pic_url;
            bitmapUtils.display(ivHeadPic, coach_head_pic_url_closely, new CustomBitmapLoadCallBack());
        }
        
        // 请求印象评价
        requestCoachRemarkList();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * @Description：请求教练评价标签列表
     */
    public void requestCoachRemarkList()
    {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        HttpTools http = HttpTools.getInstance();
        // No parameters are sent. The result arrives in coachRemarkListCallBack, which dismisses
        // the progress dialog shown here.
        http.send(HttpRequest.HttpMethod.POST, remarkURL, null, coachRemarkListCallBack);
    }
    
    /**
     * @Description：请求确认并评价
     */
    public void requestUserConfirmAndJudge(String dealId, String star, String remark, String msg)
    {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        /** 用户确认并评价课程参数 */
        RequestParams params = getRequestParams(dealId, star, remark, msg);
        HttpTools http = HttpTools.getInstance();
        // The outcome is handled by userConfirmAndJudgeCallBack, which finishes the activity on
        // success.
        http.send(HttpRequest.HttpMethod.POST, "https://api.coachapp.example/deal2/userdeal/EvalDeal", params, userConfirmAndJudgeCallBack);
    }
    
    @NonNull
    protected RequestParams getRequestParams(String dealId, String star, String remark, String msg)
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealId); // 预约课程
        params.addQueryStringParameter("star", star); // 打分
        params.addQueryStringParameter("remark", remark); // 印象评价
        params.addQueryStringParameter("msg", msg); // 详情评价
        return params;
        
    }
    
    private RequestCallBack<String> coachRemarkListCallBack = new RequestCallBack<String>()
    {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            dismissProgDialog();
            EntityCoachRemarkListBody entityBody =
                GsonQuick.fromJsontoBean(responseInfo.result, EntityCoachRemarkListBody.class);
            // An unparseable body leaves the tag layout empty without a message, and a non-zero
            // retCode likewise shows nothing.
            if (entityBody == null)
            {
                return;
            }
            if (entityBody.head.retCode == 0)
            {
                markList = entityBody.getBody().getRemark_list();
                // The add-new label is appended as the final item so it always renders last;
                // MarkClickListener relies on that position.
                markList += "||新增印象";
                initFlowTextView();
            }
        }
        
        @Override
        public void onFailure(HttpException exc, String msg)
        {
            showToast("网络错误，请重试！");
            dismissProgDialog();
        }
    };
    
    private void initFlowTextView()
    {
        // Rebuilds every tag from markList, so each call clears any earlier selection.
        mFlowLayout.removeAllViews();
        mDatas.clear();
        // The pipes are escaped because split takes a regex, e.g. "A||B||C" yields three tags.
        String[] marks = markList.split("\\|\\|");
        for (int i = 0; i < marks.length; i++)
        {
            mDatas.add(marks[i]);
        }
        int layoutPadding = UIUtils.dip2px(13);
        mFlowLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        mFlowLayout.setHorizontalSpacing(layoutPadding);
        mFlowLayout.setVerticalSpacing(layoutPadding);
        
        int textPaddingV = UIUtils.dip2px(4);
        int textPaddingH = UIUtils.dip2px(7);
        for (int i = 0; i < mDatas.size(); i++)
        {
            // Each tag starts with the gray background and no view tag, which getFlowTextStr reads
            // as unselected.
            TextView tv = new TextView(UIUtils.getContext());
            tv.setBackgroundResource(R.drawable.gray_btn_bg);
            String text = mDatas.get(i);
            tv.setText(text);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            tv.setOnClickListener(new MarkClickListener(i, tv));
            mFlowLayout.addView(tv);
        }
        
    }
    
    /**
     * Per-tag click handler holding the tag's index in mDatas and its view.
     */
    private class MarkClickListener implements View.OnClickListener
    {
        private int i;
        
        private TextView tv;
        
        public MarkClickListener(int i, TextView tv)
        {
            super();
            this.i = i;
            this.tv = tv;
        }
        
        @Override
        public void onClick(View view)
        {
            // Compares the index with the current list size, so only the final view, the add-new
            // label, falls through to open AddNewRemarkActivity.
            if (i != (mDatas.size() - 1))
            {
                // The view tag "Y" is the selected flag read by getFlowTextStr. Selecting switches
                // to the red background with white text, and unselecting resets the tag to an
                // empty string.
                if (tv.getTag() != null && "Y".equals(tv.getTag().toString()))
                {
                    tv.setBackgroundResource(R.drawable.gray_btn_bg);
                    tv.setTextColor(Color.BLACK);
                    tv.setTag("");
                }
                else
                {
                    tv.setBackgroundResource(R.drawable.red_btn_bg);
                    tv.setTextColor(Color.WHITE);
                    tv.setTag("Y");
                }
                return;
            }
            
            // 最后一个标签为“新增印象”
            Intent intent = new Intent(SureCoachDealActivity.this, AddNewRemarkActivity.class);
            // Request code 0 is matched in onActivityResult, which splices the returned tag into
            // markList.
            startActivityForResult(intent, 0);
        }
    }
    
    private RequestCallBack<String> userConfirmAndJudgeCallBack = new RequestCallBack<String>()
    {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            dismissProgDialog();
            EntityUserConfirmAndJudgeBody userConfirmAndJudgeBody =
                GsonQuick.fromJsontoBean(responseInfo.result, EntityUserConfirmAndJudgeBody.class);
            // Unlike the list request, a parse failure here shows the generic network error toast.
            if (userConfirmAndJudgeBody == null)
            {
                showToast("网络错误，请重试！");
                return;
            }
            if (userConfirmAndJudgeBody.head.retCode == 0)
            {
                
                SureCoachDealActivity.this.finish();
                
            }
            else
            {
                showToast(userConfirmAndJudgeBody.head.retMsg);
            }
        }
        
        @Override
        public void onFailure(HttpException exc, String msg)
        {
            showToast("网络错误，请重试！");
            dismissProgDialog();
        }
    };
    
    /**
     * @Description: 启动该Activity
     */
    public static void startIntent(Context context, Bundle bundle)
    {
        // Always targets this class, so the bundle should carry the "dealDetail" extra that
        // handleIntent reads. CLEAR_TOP clears activities above an existing instance in the task.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SureCoachDealActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.sure_cour_btn_ok: // 确认按钮
                
                // Requires at least one selected impression and non-blank detail text. Each check
                // shows its own toast, and nothing is sent until both pass.
                if (TextUtils.isEmpty(getFlowTextStr()))
                {
                    showToast("请选择教练印象");
                }
                else if (TextUtils.isEmpty(etDetailJudge.getText().toString().trim()))
                {
                    showToast("请填写评价");
                }
                else
                {
                    // getFlowTextStr is called again to build the remark, and the detail text is
                    // trimmed before sending.
                    requestUserConfirmAndJudge(deal_id,
                        uRating,
                        getFlowTextStr(),
                        etDetailJudge.getText().toString().trim());
                }
                
                break;
            
            default:
                break;
        }
        
    }
    
    @Override
    public void onLeftBtnClick(int type)
    {
        super.onLeftBtnClick(type);
        // The title-bar back button closes the screen after the base handling.
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // markList ends with "||" plus the four-character add-new label, so cutting four
        // characters leaves the trailing "||". Appending the new tag and the label keeps the label
        // last, e.g. "A||<label>" becomes "A||new||<label>".
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            String newRemark = data.getStringExtra("NEW_REMARK");
            StringBuilder sb = new StringBuilder(markList);
            int l = markList.length();
            markList = markList.substring(0, l - 4);
            markList += newRemark + "||新增印象";
            initFlowTextView();
        }
        
    }
    
    /**
     * Joins the text of every view tagged "Y" with "||". For example, with A and C selected this
     * builds "A||C||", which becomes "A||C" after the last separator is dropped.
     */
    public String getFlowTextStr()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mFlowLayout.getChildCount(); i++)
        {
            TextView tv = (TextView)mFlowLayout.getChildAt(i);
            if (tv.getTag() != null && "Y".equals(tv.getTag().toString()))
            {
                sb.append(tv.getText().toString());
                sb.append("||");
            }
        }
        String sbStr = sb.toString();
        String sbStrToUpdate = "";
        try
        {
            // With nothing selected the end index is -2, so the exception is swallowed and "" is
            // returned, which onClick treats as no selection.
            sbStrToUpdate = sbStr.substring(0, sbStr.length() - 2);
        }
        catch (Exception e)
        {
            
        }
        return sbStrToUpdate;
    }
    
    /**
     * 根据颜色生成color模块选择器
     * 
     * @param bgcolor
     *            背景色
     * @param strokeColor
     *            边框颜色
     */
    public StateListDrawable creadSelector(int bgcolor, int strokeColor)
    {
        // The pressed state uses one fixed color for both fill and stroke, and the normal state
        // uses the given colors; both have 5dp rounded corners.
        int backColor = 0xFFCECECE;
        int radius = UIUtils.dip2px(5);
        GradientDrawable pressDrawable = DrawableUtils.createDrawable(backColor, backColor, radius);
        GradientDrawable normalDrawable = DrawableUtils.createDrawable(bgcolor, strokeColor, radius);
        StateListDrawable selector = DrawableUtils.createSelector(normalDrawable, pressDrawable);
        return selector;
    }
    
    /** 输入信息的校验 */
    public boolean verifyInput()
    {
        // Checks rating, selected impressions and detail text in that order. The first failing
        // check sets errMsg, which is shown as a toast, and true is returned only when none
        // failed.
        boolean flag = false;
        String errMsg = null;
        if (uRating == null || "".equals(uRating))
        {
            errMsg = "请总体评价";
        }
        else if (getFlowTextStr() == null || "".equals(getFlowTextStr()))
        {
            errMsg = "请选择教练印象";
        }
        else if (etDetailJudge.getText() == null
            || "".equals(etDetailJudge.getText().toString())
            || etDetailJudge.getText().toString().equals(etDetailJudge.getHint()))
        {
            // Text equal to the field's hint also counts as empty.
            errMsg = "请填写详细评价";
        }
        if (errMsg == null)
        {
            flag = true;
        }
        else
        {
            showToast(errMsg);
        }
        
        return flag;
        
    }
    
}
