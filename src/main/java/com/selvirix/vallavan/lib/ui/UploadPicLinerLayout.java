/*
 * A row of four picture slots that lets the user add up to four images and remove any one, keeping
 * the filled slots packed at the front. initViews must run after inflation. It wires each
 * container, picture and remove image, chains the slots, hides every container and then shows only
 * the first. A click on a container starts a pick for that slot, and the last clicked index
 * decides which slot receives onActivityResult. getPicList joins the slots' tags into one string.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvirix.vallavan.interfaces.IBaseActivity;
import com.selvirix.vallavan.lib.R;

public class UploadPicLinerLayout extends LinearLayout implements View.OnClickListener {
    private static final int MAX_PIC_SIZE = 4;
    private Context mContext;
    private UploadPicVidImageView[] mPicList = new UploadPicVidImageView[MAX_PIC_SIZE];
    private ImageView[] mDelPicList = new ImageView[MAX_PIC_SIZE];
    private RelativeLayout[] mPicContainerList = new RelativeLayout[MAX_PIC_SIZE];
    /**
     * Index of the last clicked slot; activity results are forwarded to it.
     */
    private int tag = 0;

    public UploadPicLinerLayout(Context context) {
        super(context);
        init(context);
    }

    public UploadPicLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UploadPicLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.upload_pic_layout, this, true);
    }

    public void initViews(IBaseActivity iActivity) {

        for (int i = 0; i < MAX_PIC_SIZE; i++) {
            // Expects the four containers as the first children, each with the picture at index 0
            // and the remove image at index 1.
            mPicContainerList[i] = (RelativeLayout) getChildAt(i);
            mPicList[i] = (UploadPicVidImageView) mPicContainerList[i].getChildAt(0);
            mDelPicList[i] = (ImageView) mPicContainerList[i].getChildAt(1);
            mPicContainerList[i].setTag(i);
            mDelPicList[i].setTag(i);
            mPicList[i].initView(null, iActivity);
            mPicContainerList[i].setOnClickListener(this);
            mPicContainerList[i].setVisibility(View.INVISIBLE);
            mDelPicList[i].setOnClickListener(this);
        }
        for (int i = 0; i < MAX_PIC_SIZE - 1; i++) {
            mPicList[i].setNextView(mPicList[i + 1]);
        }
        mPicList[0].showParent();
    }

    /**
     * After slot k is removed, each later slot with a tag is pulled back one place through
     * getNext, and each empty one has its container hidden. Example: with slots 0 to 2 filled,
     * removing slot 0 moves 1 to 0 and 2 to 1, leaves 2 empty but visible, and hides 3.
     */
    private void resetPicContainers(int delCurIndex) {

        if (delCurIndex != (MAX_PIC_SIZE - 1)) {
            for (int i = delCurIndex + 1; i < MAX_PIC_SIZE; i++) {
                if (mPicList[i].getTag() == null) {
                    mPicList[i].hideParent();
                } else {
                    mPicList[i - 1].getNext();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Remove images are ImageViews and containers are RelativeLayouts, so the view type
        // chooses between clearing a slot and opening a pick. Both carry their slot index as their
        // tag.
        if (v instanceof ImageView) {
            tag = (int) v.getTag();
            mPicList[tag].resetView();
            resetPicContainers(tag);
        } else if (v instanceof RelativeLayout) {
            tag = (int) v.getTag();
            mPicList[tag].onClick(v);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPicList[tag].onActivityResult(requestCode, resultCode, data);
    }

    public String getPicList() {
        String picList = "";
        for (UploadPicVidImageView img : mPicList) {
            if (img.getTag() != null) {
                picList += img.getTag();
            }
            // A separator is added only when the next slot has a tag, so three filled slots give
            // a||b||c with no trailing separator, and no filled slots give an empty string.
            if(img.getNextView() != null && img.getNextView().getTag()!= null) {
                picList += "||";
            }
        }

        return picList;
    }
}
