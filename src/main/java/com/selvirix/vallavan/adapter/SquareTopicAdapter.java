/*
 * Binds a feed of topics into list rows. Each row is one inflated layout with up to ten topic
 * slots, which getAllView fills from mData starting at the row's position. For each topic it
 * builds styled, clickable text for the body, the source line and the comments. It also loads the
 * avatar, shows either a video cover or up to four thumbnails through handlePicture, and rebuilds
 * the thumbs-up and comment area. The adapter is also the click listener for the views it binds:
 * onClick reads the entity or id stored in the clicked view's tags, then opens a comment dialog, a
 * user page or the login screen, or sends a like request. A successful like updates both the
 * entity and the visible row, so later rebinding matches what was just drawn.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.square.EntitySquare;
import com.selvirix.vallavan.entity.square.EntityThumb;
import com.selvirix.vallavan.interfaces.ChangeWHBitmapLoadCallBack;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.square.SquareEvalDialog;
import com.selvirix.vallavan.ui.square.SquareUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.VideoPicUtil;
import com.selvirix.vallavan.views.NoLineClickSpan;
import com.easemob.easeui.utils.EaseUserUtils;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.vallavan.reborn.R;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SquareTopicAdapter extends SBAdapter implements View.OnClickListener {

    /**
     * One comment dialog is shared by the whole adapter; evalClick overwrites its target
     * container, entity and item before every show, so it reflects the last clicked view.
     */
    private SquareEvalDialog mInputDlg;
    private LinearLayout.LayoutParams lp;
    /**
     * Pixel sizes converted once in the constructor: dip10 is the gap used for spacers, and dip32
     * and dip5 size and pad each thumb avatar (dip32 holds the value for 37 dp).
     */
    private int dip10, dip32, dip5;
    /**
     * Span objects created once and reused across all rows: the click span marks tags, source
     * names and commenter names.
     */
    private NoLineClickSpan mClickSpan;
    /**
     * The A5 colour tints a bare timestamp and the colon after a commenter name; the 33 colour
     * tints body and comment text.
     */
    private ForegroundColorSpan mColorSpanA5, mColorSpan33;

    public SquareTopicAdapter(Context context, List<Object> data, int layout_resource) {
        super(context, data, layout_resource);
        mClickSpan = SquareUtil.initClickSpan(context);

        mColorSpanA5 = new ForegroundColorSpan(UIUtils.getColor(R.color.color_a5));
        mColorSpan33 = new ForegroundColorSpan(UIUtils.getColor(R.color.color_33));

        dip10 = UIUtils.dip2px(10);
        dip32 = UIUtils.dip2px(37);
        dip5 = UIUtils.dip2px(5);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, dip10, dip10);
        if (mInputDlg == null) {
            mInputDlg = new SquareEvalDialog(mContext);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each list row covers up to ten topics from position onward; with 23 topics, position 20
        // gets min(3, 10) = 3 slots and getAllView hides the other seven. A recycled convertView
        // is cast directly, so it must be a LinearLayout this adapter inflated.
        return getAllView((LinearLayout) convertView, position, Math.min(mData.size() - position, 10));
    }

    /**
     * Wraps the viewer listener from VideoPicUtil so every image tap is first logged as an
     * analytics event and then handled as before; a new VideoPicUtil is built per call for the
     * given video and picture URL lists.
     */
    private View.OnClickListener getOnClickListener(List<String> mVideoList, List<String> mPicList) {
        VideoPicUtil videoPicUtil = new VideoPicUtil(mContext);
        final View.OnClickListener mListener = videoPicUtil.getOnClickListener(mVideoList, mPicList);
        return new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                MobclickAgent.onEvent(mContext, "3_square_image");
                mListener.onClick(v);
            }
        };
    }

    /**
     * Entry point for picture lists; video strings go through the three-argument form with isVideo
     * true.
     */
    private void handlePicture(ViewGroup picContainer, String picList) {
        handlePicture(picContainer, picList, false);
    }

    /**
     * Shows media for one topic from a "||"-separated string. For video, part 0 is the cover image
     * and part 1 the video URL. Otherwise one picture uses the single large layout and two or more
     * fill the four-slot grid. URLs containing "gif" anywhere, case-insensitive, load through Ion;
     * the rest go through mBitmapUtils.
     */
    private synchronized void handlePicture(ViewGroup picContainer, String picList, boolean isVideo) {
        // Splitting "a||b||c" gives three parts; a string like "||" splits into zero parts and
        // reaches the branch that hides everything, while a blank string trims to "" and yields
        // one empty part.
        String pics[] = picList.trim().split("\\|\\|");
        int size = pics.length;
        picContainer.setVisibility(View.VISIBLE);
        View.OnClickListener mListener = null;
        if (isVideo) {
            try {
                List<String> imgList = new ArrayList<String>();
                // The viewer lists get URLs with "@!infopic" stripped, while the thumbnail below
                // loads the unmodified URL.
                imgList.add(pics[0].replaceAll("@!infopic", ""));
                List<String> vidList = new ArrayList<String>();
                vidList.add(pics[1].replaceAll("@!infopic", ""));
                mListener = getOnClickListener(vidList, imgList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelativeLayout view = (RelativeLayout) picContainer.findViewById(R.id.vid_layout);
            // The view tag holds the slot index, 0 for the single media layout.
            view.setTag(0);
            if (pics[0].toLowerCase().contains("gif")) {
                Ion.with((ImageView) view.findViewById(R.id.img))
                        .placeholder(R.drawable.def_image)
                        .error(R.drawable.def_image)
                        .centerCrop()
                        .load(pics[0]);
            } else {
                mBitmapUtils.display((ImageView) view.findViewById(R.id.img), pics[0], new ChangeWHBitmapLoadCallBack());
            }
            view.findViewById(R.id.vid_icon).setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (mListener != null) {
                view.setOnClickListener(mListener);
            }
            view.setVisibility(View.VISIBLE);
            // The single media layout and the grid share the container, so showing one hides the
            // other, here and in the grid branch.
            picContainer.findViewById(R.id.img_layout).setVisibility(View.GONE);
        } else {
            View.OnClickListener picListener;
            if (size == 1) {
                List<String> imgList = new ArrayList<String>();
                imgList.add(pics[0].replaceAll("@!infopic", ""));
                picListener = getOnClickListener(null, imgList);
                RelativeLayout view = (RelativeLayout) picContainer.findViewById(R.id.vid_layout);
                view.setTag(0);
                if (pics[0].toLowerCase().contains("gif")) {
                    Ion.with((ImageView) view.findViewById(R.id.img))
                            .placeholder(R.drawable.def_image)
                            .error(R.drawable.def_image)
                            .centerCrop()
                            .load(pics[0]);
                } else {
                    mBitmapUtils.display((ImageView) view.findViewById(R.id.img), pics[0], new ChangeWHBitmapLoadCallBack());
                }
                // isVideo is always false in this branch, so the play icon is hidden.
                view.findViewById(R.id.vid_icon).setVisibility(isVideo ? View.VISIBLE : View.GONE);
                if (picListener != null) {
                    view.setOnClickListener(picListener);
                }
                view.setVisibility(View.VISIBLE);
                picContainer.findViewById(R.id.img_layout).setVisibility(View.GONE);
            } else if (size > 0) {
                List<String> imgList = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    imgList.add(pics[i].replaceAll("@!infopic", ""));
                }
                picListener = getOnClickListener(null, imgList);
                RelativeLayout view = (RelativeLayout) picContainer.findViewById(R.id.img_layout);
                // The img_layout needs at least four ImageView children; each is tagged with its
                // index.
                for (int i = 0; i < 4; i++) {
                    ImageView img = (ImageView) view.getChildAt(i);
                    img.setTag(i);
                    if (i < size) {
                        if (pics[i].toLowerCase().contains("gif")) {
                            Ion.with(img)
                                    .placeholder(R.drawable.def_image)
                                    .error(R.drawable.def_image)
                                    .centerCrop()
                                    .load(pics[i]);
                        } else {
                            mBitmapUtils.display(img, pics[i]);
                        }
                        if (picListener != null) {
                            img.setOnClickListener(picListener);
                        }
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.GONE);
                    }
                }
                view.setVisibility(View.VISIBLE);
                picContainer.findViewById(R.id.vid_layout).setVisibility(View.GONE);
            } else {
                // Reached only when the split yields no parts, so the whole media container
                // collapses.
                picContainer.findViewById(R.id.img_layout).setVisibility(View.GONE);
                picContainer.findViewById(R.id.vid_layout).setVisibility(View.GONE);
                picContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The comment icon in the footer and a comment row in the comment area both sit two levels
     * below the text column. The same parent walk therefore reaches that column, and the dialog
     * takes its last child as the container for new comments. The icon has no R.id.name tag, so
     * the dialog's item is null for it, and it is the clicked comment for a comment row.
     */
    private void evalClick(View v) {
        LinearLayout mContentContainer = (LinearLayout) v.getParent().getParent();
        mInputDlg.targetEvalContainer = (LinearLayout) mContentContainer.getChildAt(mContentContainer.getChildCount() - 1);
        mInputDlg.mEntity = (EntitySquare.TopicListEntity) v.getTag();
        mInputDlg.item = (EntitySquare.TopicListEntity.EvalListEntity) v.getTag(R.id.name);
        mInputDlg.show();
    }

    @Override
    public void onClick(final View v) {
        // Each branch reads what getAllView stored on the view: a topic or comment entity, a thumb
        // entity, or, for the support text, punch_id as the plain tag and the topic under the
        // txt_support key.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.name:
            case R.id.img_eval:
                evalClick(v);
                break;
            case R.id.eval_thumb:
                // The thumb entity in the tag supplies the user page to open.
                EntitySquare.TopicListEntity.ThumbListEntity mThumbEntity = (EntitySquare.TopicListEntity.ThumbListEntity) v.getTag();
                H5Activity.startIntent(mContext, mThumbEntity.user_page);
                break;
            case R.id.img_head:
                EntitySquare.TopicListEntity mEntity = (EntitySquare.TopicListEntity) v.getTag();
                // Only user types 1 and 2 open a user page; taps on other avatars do nothing.
                if (mEntity.user_type == 1 || mEntity.user_type == 2) {
                    H5Activity.startIntent(mContext, mEntity.user_page);
                }
                break;
            case R.id.txt_support:
                MobclickAgent.onEvent(mContext, "3_square_like");
                String id = (String) v.getTag();
                // Without a login no request is sent and the login screen opens instead.
                if (Constant.ISLOGIN) {
                    Type type = new TypeToken<BaseEntityBody<EntityThumb>>() {
                    }.getType();
                    // The plain tag, punch_id, is sent as the topic id; the callback parses a
                    // BaseEntityBody wrapping EntityThumb.
                    Controller.getInstant().thumbUpTopic(id + "", new GenericCallbackForObj<EntityThumb>(mContext, type) {
                        @Override
                        public void onSuccessForObj(EntityThumb body) throws Exception {
                            ((TextView) v).setText(body.thumb_count);
                            // The server count replaces the shown number and the selected state
                            // marks the like. The comment container is then reached through the
                            // same two-level parent walk as evalClick and made visible.
                            v.setSelected(true);
                            LinearLayout mEvalContainerParent = (LinearLayout) v.getParent().getParent();
                            LinearLayout mEvalContainer = (LinearLayout) mEvalContainerParent.getChildAt(mEvalContainerParent.getChildCount() - 1);
                            mEvalContainer.setVisibility(View.VISIBLE);
                            EntitySquare.TopicListEntity mEntity = (EntitySquare.TopicListEntity) v.getTag(R.id.txt_support);
                            boolean hasEval = mEntity.eval_list != null && mEntity.eval_list.size() > 0;
                            // The topic keeps the like, so a rebound row shows it too.
                            EntitySquare.TopicListEntity.ThumbListEntity mThumb = new EntitySquare.TopicListEntity.ThumbListEntity();
                            mThumb.user_id = AppContext.getInstance().userInfo.uid;
                            mThumb.head_pic_url = AppContext.getInstance().userInfo.head_pic_url_full_path;
                            if (mEntity.thumb_list == null) {
                                mEntity.thumb_list = new ArrayList<EntitySquare.TopicListEntity.ThumbListEntity>();
                            }
                            mEntity.thumb_list.add(mThumb);
                            mEntity.thumb_count = body.thumb_count;
                            mEntity.thumb_status = 1;
                            // A returned count of "1" is taken as the first like, so no thumb row
                            // exists yet; one is inflated and inserted at index 0, above any
                            // comments, with its separator shown only if comments exist. Otherwise
                            // the existing thumb_container is found and the user's avatar is
                            // appended.
                            if (body.thumb_count.equals("1")) {
                                RelativeLayout thumbContainerParent = (RelativeLayout) mInflater.inflate(R.layout.eval_thumb_container, null);
                                LinearLayout thumbContainer = (LinearLayout) thumbContainerParent.findViewById(R.id.thumb_container);
                                View sep = thumbContainerParent.findViewById(R.id.x_seperator);
                                sep.setVisibility(hasEval ? View.VISIBLE : View.GONE);
                                ImageView tmp = (ImageView) mInflater.inflate(R.layout.eval_thumb, null);
                                // Avatars use the same 37 dp size, 5 dp padding and rounded loader
                                // as the thumbs drawn in getAllView.
                                tmp.setLayoutParams(new LinearLayout.LayoutParams(dip32, dip32));
                                tmp.setPadding(dip5, dip5, dip5, dip5);
                                mBitmapUtils.display(tmp,
                                        AppContext.getInstance().userInfo.head_pic_url_full_path,
                                        new RadiusCornorBitmapLoadCallBack(500f));
                                thumbContainer.addView(tmp);
                                mEvalContainer.addView(thumbContainerParent, 0);
                            } else {
                                LinearLayout thumbContainer = (LinearLayout) mEvalContainer.findViewById(R.id.thumb_container);
                                ImageView tmp = (ImageView) mInflater.inflate(R.layout.eval_thumb, null);
                                tmp.setLayoutParams(new LinearLayout.LayoutParams(dip32, dip32));
                                tmp.setPadding(dip5, dip5, dip5, dip5);
                                mBitmapUtils.display(tmp,
                                        AppContext.getInstance().userInfo.head_pic_url_full_path,
                                        new RadiusCornorBitmapLoadCallBack(500f));
                                thumbContainer.addView(tmp);
                            }
                        }
                    });
                } else {
                    LoginActivity.startIntent(mContext, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Convenience form that always inflates a fresh row layout.
     */
    public LinearLayout getAllView(int position, int size) {
        return getAllView(null, position, size);
    }

    /**
     * Fills size topic slots from mData starting at position and hides the rest. Slot i uses child
     * 2i for the topic and child 2i+1 for its separator, so the row layout must supply ten such
     * pairs for the hiding loop at the end.
     */
    public LinearLayout getAllView(LinearLayout v, int position, int size) {
        if (v == null) {
            v = (LinearLayout) mInflater.inflate(R.layout.square_topic_all, null);
        }
        for (int i = 0; i < size; i++) {
            // For slot indexes of ten and above, another topic-with-separator layout is appended
            // before its children are read; getView never asks for more than ten.
            if (i >= 10) {
                mInflater.inflate(R.layout.square_topic_with_seperator, v);
            }
            LinearLayout tmpContainer = (LinearLayout) v.getChildAt(i * 2);
            tmpContainer.setVisibility(View.VISIBLE);
            v.getChildAt(i * 2 + 1).setVisibility(View.VISIBLE);
            EntitySquare.TopicListEntity mEntity = (EntitySquare.TopicListEntity) mData.get(i + position);
            // Children are read by index. The avatar is child 0 of the slot; in the text column,
            // children 0 to 4 are the title, body, media container, footer and comment container.
            // The footer holds the source/tag group, the comment icon and the support text.
            ImageView headPic = ((ImageView) tmpContainer.getChildAt(0));
            LinearLayout tmpContainer1 = (LinearLayout) tmpContainer.getChildAt(1);
            TextView mTitle = ((TextView) tmpContainer1.getChildAt(0));
            TextView mContent = ((TextView) tmpContainer1.getChildAt(1));
            RelativeLayout mPicContainer = ((RelativeLayout) tmpContainer1.getChildAt(2));
            TextView mFrom = ((TextView) ((ViewGroup) ((ViewGroup) tmpContainer1.getChildAt(3)).getChildAt(0)).getChildAt(0));
            TextView mTag = ((TextView) ((ViewGroup) ((ViewGroup) tmpContainer1.getChildAt(3)).getChildAt(0)).getChildAt(1));
            TextView mSupport = ((TextView) ((ViewGroup) tmpContainer1.getChildAt(3)).getChildAt(2));
            LinearLayout mEvalContainer = ((LinearLayout) tmpContainer1.getChildAt(4));
            ImageView mEvalImg = ((ImageView) ((ViewGroup) tmpContainer1.getChildAt(3)).getChildAt(1));
            mEvalImg.setTag(mEntity);
            mEvalImg.setOnClickListener(this);
            // An empty avatar URL is replaced with a non-empty string on the entity itself, since
            // Picasso rejects an empty path string.
            if (TextUtils.isEmpty(mEntity.user_pic_url)) {
                mEntity.user_pic_url = "default";
            }
            Picasso.with(mContext)
                    .load(mEntity.user_pic_url)
                    .error(R.drawable.def_image)
                    .transform(new EaseUserUtils.CircleTransform())
                    .into(headPic);
            headPic.setTag(mEntity);
            headPic.setOnClickListener(this);
            // Any exception while binding a topic abandons the rest of that slot's binding, and
            // the loop continues with the next topic.
            try {
                mTitle.setText(mEntity.user_name);
                int spanMiddlePos;
                if (!TextUtils.isEmpty(mEntity.tag)) {
                    try {
                        // A single tag is prefixed to the body and made clickable: tag "#run#" (5
                        // chars) with body "hi" gives "#run#hi" with the click span over 0 to 5.
                        SpannableString contentStr = new SpannableString(mEntity.tag + mEntity.content);
                        spanMiddlePos = mEntity.tag.length();
                        contentStr.setSpan(mClickSpan, 0, spanMiddlePos, 0);
                        mContent.setText(contentStr);
                        mContent.setTag(mEntity);
                        mContent.setMovementMethod(SquareUtil.ExtLinkMovementMethod.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mEntity.tag_list != null && mEntity.tag_list.size() > 0) {
                    try {
                        String res = "";
                        // Each tag in tag_list gets its own click span with its own URL. Java
                        // evaluates the start argument before the += in the end argument, so tags
                        // "#a#" and "#bc#" get spans 0-3 and 3-7, and the body colour starts at 7.
                        for (EntitySquare.TopicListEntity.TagListEntity item : mEntity.tag_list) {
                            res += item.tag;
                        }
                        res += mEntity.content;
                        SpannableString contentStr = new SpannableString(res);
                        int tagOffset = 0;
                        for (EntitySquare.TopicListEntity.TagListEntity item : mEntity.tag_list) {
                            contentStr.setSpan(SquareUtil.initClickSpan(mContext, item.tag_url), tagOffset, tagOffset += item.tag.length(), 0);
                        }
                        contentStr.setSpan(mColorSpan33, tagOffset, contentStr.length(), 0);
                        mContent.setText(contentStr);
                        mContent.setTag(mEntity);
                        mContent.setMovementMethod(SquareUtil.ExtLinkMovementMethod.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Without tags the whole body takes the 33 colour; no entity is stored on
                        // the view in this branch.
                        SpannableString contentStr = new SpannableString(mEntity.content);
                        contentStr.setSpan(mColorSpan33, 0, contentStr.length(), 0);
                        mContent.setText(contentStr);
                        mContent.setMovementMethod(SquareUtil.ExtLinkMovementMethod.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mEntity.source_info != null && !TextUtils.isEmpty(mEntity.source_info.name)) {
                    // The source name is the clickable tail: time "10:00" plus "  来自" (4 chars)
                    // plus name "Run" makes 12 chars, so the span runs from 12 - 3 = 9 to 12.
                    SpannableString fromStr = new SpannableString(mEntity.insert_time + "  来自" + mEntity.source_info.name);
                    spanMiddlePos = fromStr.length() - mEntity.source_info.name.length();
                    fromStr.setSpan(mClickSpan, spanMiddlePos, fromStr.length(), 0);
                    mFrom.setText(fromStr);
                    mFrom.setTag(mEntity);
                    mFrom.setMovementMethod(SquareUtil.ExtLinkMovementMethod.getInstance());
                } else if (!TextUtils.isEmpty(mEntity.insert_time)) {
                    SpannableString fromStr = new SpannableString(mEntity.insert_time);
                    fromStr.setSpan(mColorSpanA5, 0, fromStr.length(), 0);
                    mFrom.setText(fromStr);
                }
                // A non-empty pic_list takes priority over video; with neither, the media
                // container is hidden.
                if (!TextUtils.isEmpty(mEntity.pic_list)) {
                    handlePicture(mPicContainer, mEntity.pic_list);
                    mPicContainer.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(mEntity.video)) {
                    handlePicture(mPicContainer, mEntity.video, true);
                    mPicContainer.setVisibility(View.VISIBLE);
                } else {
                    mPicContainer.setVisibility(View.GONE);
                }
                try {
                    mTag.setText(mEntity.source_info.sub_name);
                    // The colour accepts "0x", "0X" or "#" prefixes and is parsed as hex. OR-ing
                    // with 0xff000000 forces full opacity, so "#3a7bd5" becomes 0xff3a7bd5. Any
                    // failure clears the background, and a null source_info also clears the text.
                    mTag.setBackgroundColor((int) (0xff000000 | Long.parseLong(mEntity.source_info.sub_color.replaceFirst("0[xX]", "").replaceFirst("#", ""), 16)));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mEntity.source_info == null) {
                        mTag.setText("");
                    }
                    mTag.setBackgroundColor(0);
                }
                try {
                    mSupport.setText(mEntity.thumb_count);
                } catch (Exception e) {
                    mSupport.setText("0");
                }
                // The support text carries two tags: the plain tag is the id sent with a like, and
                // the txt_support-keyed tag is the entity that a successful like updates.
                mSupport.setSelected(mEntity.thumb_status == 1);
                mSupport.setTag(mEntity.punch_id);
                mSupport.setTag(R.id.txt_support, mEntity);
                mSupport.setOnClickListener(this);
                // The comment area is rebuilt from scratch because a recycled row still holds the
                // previous topic's thumbs and comments.
                mEvalContainer.removeAllViews();
                boolean hasThumb = mEntity.thumb_list != null && mEntity.thumb_list.size() > 0;
                boolean hasEval = mEntity.eval_list != null && mEntity.eval_list.size() > 0;
                View sep = null;
                // Thumbs come first as one row of avatars; the row's separator starts hidden and
                // is shown below only if comments follow, together with a transparent 10 dp
                // spacer.
                if (hasThumb) {
                    mEvalContainer.setVisibility(View.VISIBLE);
                    RelativeLayout thumbContainerParent = (RelativeLayout) mInflater.inflate(R.layout.eval_thumb_container, null);
                    LinearLayout thumbContainer = (LinearLayout) thumbContainerParent.findViewById(R.id.thumb_container);
                    sep = thumbContainerParent.findViewById(R.id.x_seperator);
                    sep.setVisibility(View.GONE);
                    for (EntitySquare.TopicListEntity.ThumbListEntity item : mEntity.thumb_list) {
                        ImageView tmp = (ImageView) mInflater.inflate(R.layout.eval_thumb, null);
                        tmp.setLayoutParams(new LinearLayout.LayoutParams(dip32, dip32));
                        tmp.setPadding(dip5, dip5, dip5, dip5);
                        mBitmapUtils.display(tmp, item.head_pic_url, new RadiusCornorBitmapLoadCallBack(500f));
                        thumbContainer.addView(tmp);
                    }
                    mEvalContainer.addView(thumbContainerParent);

                }
                if (hasEval) {
                    mEvalContainer.setVisibility(View.VISIBLE);
                    if (hasThumb) {
                        sep.setVisibility(View.VISIBLE);
                        View sep2 = mInflater.inflate(R.layout.seperator_10dp, null);
                        sep2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip10));
                        sep2.setBackgroundColor(0);
                        mEvalContainer.addView(sep2);
                    }
                    for (EntitySquare.TopicListEntity.EvalListEntity item : mEntity.eval_list) {
                        TextView tmp = (TextView) mInflater.inflate(R.layout.txt_eval, null);
                        SpannableString tmpStr;
                        // Plain comment "Li: hi" gets the click span on 0-2 over the name, the A5
                        // colour on the colon at 2-3, and the 33 colour from 3 to the end.
                        if (TextUtils.isEmpty(item.to_user_name)) {
                            tmpStr = new SpannableString(item.name + ": " + item.content);
                            tmpStr.setSpan(mClickSpan, 0, item.name.length(), 0);
                            tmpStr.setSpan(mColorSpanA5, item.name.length(), item.name.length() + 1, 0);
                            tmpStr.setSpan(mColorSpan33, item.name.length() + 1, tmpStr.length(), 0);
                        } else {
                            // Reply "Li回复Wu: hi" has the two-char "回复" between the names, so the
                            // commenter span is 0-2 and the replied-to span runs from 2 + 2 = 4 to
                            // 6. Both spans are built from the comment item, with true for the
                            // first name and false for the second.
                            tmpStr = new SpannableString(item.name + "回复" + item.to_user_name + ": " + item.content);
                            tmpStr.setSpan(SquareUtil.initClickSpan(mContext, item, true),
                                    0, item.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tmpStr.setSpan(SquareUtil.initClickSpan(mContext, item, false),
                                    item.name.length() + 2,
                                    item.name.length() + 2 + item.to_user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tmp.setLineSpacing(0, 1.3f);
                        tmp.setText(tmpStr);
                        tmp.setMovementMethod(SquareUtil.ExtLinkMovementMethod.getInstance());
                        // Each comment row carries its topic and, under the name key, the comment
                        // itself, which evalClick hands to the dialog.
                        tmp.setTag(mEntity);
                        tmp.setTag(R.id.name, item);
                        tmp.setOnClickListener(this);
                        mEvalContainer.addView(tmp);
                    }
                }
                // With neither thumbs nor comments the emptied container is collapsed.
                if (!hasThumb && !hasEval) {
                    mEvalContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Slots past size are hidden together with their separators, so a row with three topics
        // shows only slots 0 to 2.
        for (int i = size; i < 10; i++) {
            v.getChildAt(i * 2).setVisibility(View.GONE);
            v.getChildAt(i * 2 + 1).setVisibility(View.GONE);
        }
        return v;
    }

}
