/*
 * Builds the click spans used in square list text. One opens a user's profile from a comment
 * entry, one opens a given web page, and one routes taps on a topic's content or source label
 * using the topic stored in the tapped view's tag. Users of type "2" open the coach detail screen
 * with a parsed COACH_ID; other users open their H5 page when one is set. A shared
 * LinkMovementMethod subclass is also provided.
 */
package com.selvirix.vallavan.ui.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvirix.vallavan.entity.square.EntitySquare.TopicListEntity;
import com.selvirix.vallavan.entity.square.EntitySquare.TopicListEntity.EvalListEntity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.views.NoLineClickSpan;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

public class SquareUtil {

    /**
     * isFrom picks the sender (from_*) fields; otherwise the recipient (to_*) fields are used, and
     * both branches follow the same rules.
     */
    public static NoLineClickSpan initClickSpan(final Context mContext,
            final EvalListEntity item, final boolean isFrom) {
        return new NoLineClickSpan() {

            @Override
            public void onClick(View widget) {
                if (isFrom) {
                    // The type is trimmed before comparing, so surrounding spaces still match "2".
                    if (item.from_user_type.trim().equals("2")) {
                        Bundle bundle;
                        try {
                            bundle = new Bundle();
                            // A non-numeric id throws inside the try and is only logged, so no
                            // screen opens.
                            bundle.putInt("COACH_ID", Integer.parseInt(item.from_user_id));
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(mContext, CoachDetail2Activity.class);
                            intent.putExtras(bundle);
                            CoachDetail2Activity.startIntent(mContext, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(!TextUtils.isEmpty(item.from_user_page)){
                        H5Activity.startIntent(mContext, item.from_user_page);
                    }
                } else {
                    if(item.to_user_type.trim().equals("2")){
                        Bundle bundle;
                        try {
                            bundle = new Bundle();
                            bundle.putInt("COACH_ID",
                                    Integer.parseInt(item.to_user_id));
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(mContext, CoachDetail2Activity.class);
                            intent.putExtras(bundle);
                            CoachDetail2Activity.startIntent(mContext, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(!TextUtils.isEmpty(item.to_user_page)){
                        H5Activity.startIntent(mContext, item.to_user_page);
                    }
                }
            }
        };
    }
    
    public static NoLineClickSpan initClickSpan(final Context mContext,
            final String url) {
        return new NoLineClickSpan() {

            @Override
            public void onClick(View v) {
                // Logs the same analytics event as the topic content tap in the one-argument span,
                // then opens the given url.
                MobclickAgent.onEvent(mContext, "3_square_topic2");
                H5Activity.startIntent(mContext, url);
            }

        };

    }

    public static NoLineClickSpan initClickSpan(final Context mContext) {
        return new NoLineClickSpan() {

            @Override
            public void onClick(View v) {
                // The topic comes from the tapped view's tag and the action from the view's id, so
                // one span can serve both the content and the source label.
                TopicListEntity mEntity = (TopicListEntity) v.getTag();
                Bundle bundle;
                switch (v.getId()) {
                case R.id.content:
                    MobclickAgent.onEvent(mContext, "3_square_topic2");
                    bundle = new Bundle();
                    bundle.putString("url", mEntity.tag_url);
                    H5Activity.startIntent(mContext, bundle);
                    break;
                case R.id.txt_from:
                    MobclickAgent.onEvent(mContext, "3_square_from");
                    // source_info.key picks the target: 1 opens val as a web page, 2 opens coach
                    // detail with val as the id, and 3 opens course detail with val as sku_id. Any
                    // other key does nothing beyond the analytics event.
                    switch (mEntity.source_info.key) {
                    case 1:
                        bundle = new Bundle();
                        bundle.putString("url", mEntity.source_info.val);
                        H5Activity.startIntent(mContext, bundle);
                        break;
                    case 2:
                        String coachId = mEntity.source_info.val;
                        int coachIdVal = 0;
                        try {
                            // Unlike the comment span, a bad id here is only logged and the screen
                            // still opens with COACH_ID 0.
                            coachIdVal = Integer.parseInt(coachId);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        bundle = new Bundle();
                        bundle.putInt("COACH_ID", coachIdVal);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mContext, CoachDetail2Activity.class);
                        intent.putExtras(bundle);
                        CoachDetail2Activity.startIntent(mContext, bundle);
                        break;
                    case 3:
                        bundle = new Bundle();
                        bundle.putString("sku_id", mEntity.source_info.val);
                        CU.startIntent(mContext, bundle,
                                CoureDetailFixedTimeLocationActivity.class);
                        break;
                    }

                default:
                    break;
                }
            }

        };
    }
    
    public static class ExtLinkMovementMethod extends LinkMovementMethod {
        /**
         * Created on the first getInstance call and reused after that.
         */
        private static ExtLinkMovementMethod sInstance;

        public static ExtLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new ExtLinkMovementMethod();

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                MotionEvent event) {
            // Link handling is left to the base class, and its result is ignored.
            super.onTouchEvent(widget, buffer, event);

            // Always report the touch as handled
            return true;
        }
    }
}
