/*
 * A comment dialog for a topic in the square list: it posts either a direct comment on the topic
 * or a reply to an existing comment, and on success appends the new line to the topic's comment
 * container. onClick records the tapped view's container, topic and comment, then show checks
 * login, builds a fresh entry from the current user and picks a hint. The send listener chooses
 * the reply target and calls sendTrendEval, whose callback renders the line, dismisses the dialog
 * and reports to an optional H5 callback. mEntity, item and targetEvalContainer are the shared
 * state a send reads.
 */
package com.selvirix.vallavan.ui.square;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.square.EntitySquare.TopicListEntity;
import com.selvirix.vallavan.entity.square.EntitySquare.TopicListEntity.EvalListEntity;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.h5.SchemaHandler;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

public class SquareEvalDialog extends InputMenuDialog{
    
    /**
     * Topic being commented on; its punch_id goes into every send request.
     */
    public TopicListEntity mEntity;

    private ForegroundColorSpan mColorSpanA5;
    // 评论
    public LinearLayout targetEvalContainer;
    /**
     * Comment being replied to; null selects the direct-comment request without target fields.
     */
    public TopicListEntity.EvalListEntity item;
    protected LayoutInflater mInflater;
    private TopicListEntity.EvalListEntity newItem;
    
    private ForegroundColorSpan mColorSpan33;
    /**
     * Created once and shared by every send; it reads newItem when the response arrives, so it
     * renders the entry that show made last.
     */
    private BaseCallback callback;
    private SchemaHandler.H5Callback mH5Callback;

    public SquareEvalDialog(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mColorSpanA5 = new ForegroundColorSpan(UIUtils.getColor(R.color.color_a5));
        mColorSpan33 = new ForegroundColorSpan(UIUtils.getColor(R.color.color_33));
        // A new instance is made on every show, so a send carries no target from an earlier one
        // and the lines already shown keep their own.
        newItem = new EvalListEntity();

        callback = initCallback(context);
        setListener(initListener());
    }

    private BaseCallback initCallback(Context context) {
        return new BaseCallback(context) {

            @Override
            public void onSuccess(String response) throws Exception {
                SquareEvalDialog.this.dismiss();
                mSend.setEnabled(true);
                TextView tmp = (TextView) mInflater.inflate(R.layout.txt_eval, null);
                SpannableString tmpStr;
                // An empty to_user_name means no reply target, rendered as "name: content". For
                // name "Ann" and content "hi" the text is "Ann: hi", 7 chars: the click span
                // covers 0 to 3, color_a5 covers the colon at 3 to 4, and color_33 covers 4 to 7.
                if (TextUtils.isEmpty(newItem.to_user_name)) {
                    tmpStr = new SpannableString(newItem.name + ": " + newItem.content);
                    
                    // The one-argument span reads the topic from the clicked view's tag, which is
                    // set on tmp below.
                    tmpStr.setSpan(SquareUtil.initClickSpan(mContext), 0, newItem.name.length(), 0);
                    tmpStr.setSpan(mColorSpanA5, newItem.name.length(), newItem.name.length() + 1, 0);
                    tmpStr.setSpan(mColorSpan33, newItem.name.length() + 1, tmpStr.length(), 0);
                } else {
                    // In the reply form, the from span uses the length of name, which matches
                    // from_user_name because show fills both from the same user name. The to span
                    // starts two characters later to skip the connector, so with "Ann" and "Bob"
                    // it covers 5 to 8.
                    tmpStr = new SpannableString(newItem.from_user_name + "回复" + newItem.to_user_name + ": " + newItem.content);
                    tmpStr.setSpan(SquareUtil.initClickSpan(context, newItem, true), 0, newItem.name.length(), 
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tmpStr.setSpan(SquareUtil.initClickSpan(context, newItem, false), 
                                    newItem.name.length() + 2, newItem.name.length() + 2 + newItem.to_user_name.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tmp.setLineSpacing(0, 1.3f);
                tmp.setText(tmpStr);
                tmp.setMovementMethod(LinkMovementMethod.getInstance());
                // The topic and the new entry are stored as tags and this dialog is the click
                // listener, so onClick can read them back as it does for existing lines.
                tmp.setTag(mEntity);
                tmp.setTag(R.id.name, newItem);
                tmp.setOnClickListener(SquareEvalDialog.this);
                if (targetEvalContainer != null) {
                    targetEvalContainer.addView(tmp);
                    if (item == null) {
                        targetEvalContainer.setVisibility(View.VISIBLE);
                    }
                }
                
                if(mH5Callback != null){
                    mH5Callback.handleSuccess(newItem.content);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) throws Exception {
                // On failure the dialog stays open with its text, and send is re-enabled so the
                // user can retry.
                showToast("评论失败，请重试");
                SquareEvalDialog.this.mSend.setEnabled(true);
                
                if(mH5Callback != null){
                    mH5Callback.handleFail("评论失败，请重试");
                }
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                // A response without the success code shows the server's retMsg and is reported to
                // the H5 callback as a failure.
                showToast(entity.head.retMsg);
                SquareEvalDialog.this.mSend.setEnabled(true);
                if(mH5Callback != null){
                    mH5Callback.handleFail(entity.head.retMsg);
                }
            }
        };
    }

    private SendMessageListener initListener() {
        return new SendMessageListener() {

            @Override
            public void onSendMessage(final String ch) {
                newItem.content = ch;
                if (item == null) {
                    Controller.getInstant().sendTrendEval(mEntity.punch_id, ch, callback);
                } else {
                    boolean isSameUser = false;
                    try {
                        // If an id or the user info is null, the exception is swallowed and
                        // isSameUser stays false, so the comment's author becomes the target.
                        if (item.from_user_id.compareTo(AppContext.getInstance().userInfo.uid) == 0) {
                            isSameUser = true;
                        } else {
                            isSameUser = false;
                        }
                    } catch (Exception e) {
                    }
                    // The target is the comment's author, unless that is the current user. In that
                    // case the target is the other party. If both are the current user, the
                    // to_user fields stay empty.
                    if (!isSameUser) {// 如果不是回复自己
                        newItem.to_user_type = item.from_user_type;
                        newItem.to_user_id = item.from_user_id;
                        newItem.to_user_name = item.from_user_name;
                        newItem.to_cid = item.from_cid;
                        newItem.to_user_page = item.from_user_page;
                    } else { // 否则回复对方
                        // Reset before the second check, which compares the other party's id the
                        // same way.
                        isSameUser = false;
                        try {
                            if (item.to_user_id.compareTo(AppContext.getInstance().userInfo.uid) == 0) {
                                isSameUser = true;
                            } else {
                                isSameUser = false;
                            }
                        } catch (Exception e) {
                        }
                        if (!isSameUser) {
                            newItem.to_user_type = item.to_user_type;
                            newItem.to_user_id = item.to_user_id;
                            newItem.to_user_name = item.to_user_name;
                            newItem.to_cid = item.to_cid;
                            newItem.to_user_page = item.to_user_page;
                        }
                    }
                    // The reply request sends "1" plus the chosen target's type and id, which stay
                    // as the fresh entry holds them when no target was chosen.
                    Controller.getInstant().sendTrendEval(mEntity.punch_id, "1", newItem.to_user_type, 
                                              newItem.to_user_id, ch, callback);
                }
            }
        };
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on a comment's name or eval image opens the dialog; super.onClick has already
        // handled the send button.
        if (v.getId() == R.id.name || v.getId() == R.id.img_eval) { // 点击回复
            // Expects the tapped view's grandparent to be the item's content layout, whose last
            // child is the comment container that new lines are added to.
            LinearLayout mContentContainer = (LinearLayout) v.getParent().getParent(); 
            targetEvalContainer = (LinearLayout) mContentContainer.getChildAt(mContentContainer.getChildCount() - 1);
            mEntity = (TopicListEntity) v.getTag();
            item = (TopicListEntity.EvalListEntity) v.getTag(R.id.name);
            show();
        }
    }
    
    @Override
    public void show() {
        // Without login the login screen opens and the dialog is not shown.
        if (!Constant.ISLOGIN) {
            LoginActivity.startIntent(getContext(), null);
        } else {
            newItem = new EvalListEntity();
            try {
                // If userInfo is null, the NullPointerException is logged and the remaining sender
                // fields stay unset.
                newItem.name = AppContext.getInstance().userInfo.name;
                newItem.from_user_type = "1";
                newItem.from_user_id = AppContext.getInstance().userInfo.uid;
                newItem.from_user_name = AppContext.getInstance().userInfo.name;
                newItem.from_cid = AppContext.getInstance().userInfo.cid;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            String hint = "评论";
            boolean isSameUser = false;
            // The hint follows the same rule as the send listener. It replies to the author unless
            // that is the current user. Otherwise it replies to the other party, if named and not
            // the current user. Failing both, it keeps the default comment hint.
            if (item != null && !TextUtils.isEmpty(item.from_user_name)) { // 回复
                try {
                    if (item.from_user_id.compareTo(AppContext.getInstance().userInfo.uid) == 0) {
                        isSameUser = true;
                    } else {
                        isSameUser = false;
                    }
                } catch (Exception e) {
                }
                if (!isSameUser) {
                    hint = "回复" + item.from_user_name + "：";
                }else{
                    isSameUser = false;
                    try {
                        if (item.to_user_id.compareTo(AppContext.getInstance().userInfo.uid) == 0) {
                            isSameUser = true;
                        } else {
                            isSameUser = false;
                        }
                    } catch (Exception e) {
                    }
                    if(!isSameUser && !TextUtils.isEmpty(item.to_user_name)){
                        hint = "回复" + item.to_user_name + "：";
                    }
                }
            }
            setHint(hint);
            super.show();
        }
    }
    
    public void setH5Callback(SchemaHandler.H5Callback callabck){
        this.mH5Callback = callabck;
    }
}
