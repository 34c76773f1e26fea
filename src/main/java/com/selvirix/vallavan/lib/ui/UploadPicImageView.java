/*
 * A square image slot that obtains a picture, compresses it, uploads it and then shows it, linked
 * to a following slot to form a chain. initView(CameraFacade, IBaseActivity) must be called first:
 * onClick needs the camera facade, and onActivityResult returns early without the activity. After
 * a successful upload the slot shows the local compressed file, keeps the uploaded file name as
 * its tag and reveals the next slot's container. The second child of the parent container is shown
 * while the slot holds an image and hidden when the slot is reset.
 */
package com.selvirix.vallavan.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvirix.vallavan.interfaces.IBaseActivity;
import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.util.BitmapCompressUtil;
import com.selvirix.vallavan.utils.EnvUtil;
import com.selvirix.vallavan.utils.StringUtil;
import com.selvirix.vallavan.utils.UploadPicWithTokenRetryUtil;
import com.selvirix.vallavan.utils.UploadPicWithTokenUtil;
import com.selvirix.vallavan.utils.camera.CameraFacade;
import com.selvirix.vallavan.utils.camera.CameraTools;

public class UploadPicImageView extends ImageView implements View.OnClickListener {
    /**
     * Next slot in the chain; null for the last slot.
     */
    protected UploadPicImageView pNext;
    protected CameraFacade mCameraFacade;
    protected IBaseActivity mBaseActivity;
    protected Context mContext;
    /**
     * Refers to this same view, and is used from inside the anonymous upload callbacks.
     */
    protected UploadPicImageView pThis;
    /**
     * Path of the compressed local image; null after resetView, which initView calls, so the empty
     * initial value does not last.
     */
    private String filePath = "";
    private String fullImgPath;

    public UploadPicImageView(Context context) {
        super(context);
        initView(context);
    }

    public UploadPicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UploadPicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        this.mContext = context;
        pThis = this;
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);
        resetView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is forced to the measured height, so the slot is square and sized by its height.
        int height = getMeasuredHeight();
        setMeasuredDimension(height, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // Lays the view out again with its width equal to its height: left 10, top 0 and
            // bottom 80 give right 90.
            this.layout(left, top, left + bottom - top, bottom);
        }
    }

    public void initView(CameraFacade camera, IBaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        this.mCameraFacade = camera;
    }

    public void setNextView(UploadPicImageView pic) {
        pNext = pic;
    }

    public UploadPicImageView getNextView() {
        return pNext;
    }

    public void onClick(View v) {
        if (mCameraFacade != null) {
            mCameraFacade.show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBaseActivity == null) {
            return;
        }
        String tmp;
        // Code 2 takes a Uri from the result intent and resolves it to a file path. Code 1 uses
        // the file CameraTools holds, but only on RESULT_OK. Any other code is ignored.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            tmp = EnvUtil.getRealFilePath(mContext, uri);
        } else if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            tmp = CameraTools.protraitFile.getAbsolutePath();
        } else {
            return;
        }

        if (tmp != null) {
            // The compressed copy, not the picked file, is what gets uploaded and shown.
            String newFileName = BitmapCompressUtil.compressImage(mContext, tmp, 80);
            filePath = newFileName;
            UploadPicWithTokenRetryUtil uploadPic = new UploadPicWithTokenRetryUtil();
            uploadPic.setUploadFinishedCallBack(new UploadPicWithTokenUtil.UploadPicFinishedCallBack() {

                @Override
                public void onUploadFinished(final String absPath) {
                    // postDelayed runs the UI updates on this view's main-thread queue after 100
                    // ms, whatever thread delivers the callback.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mBaseActivity.dismissProgDialog();
                            mBaseActivity.showToast(R.string.img_uploaded_success);
                            // The tag becomes the uploaded name taken from absPath; getPicList in
                            // the layout joins these tags.
                            pThis.setView(filePath, StringUtil.getFileName(absPath));
                            if (pNext != null) {
                                pNext.showParent();
                            }
                        }
                    }, 100);
                }


                @Override
                public void onUploadFailure(final String errorMsg) {
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mBaseActivity.dismissProgDialog();
                            mBaseActivity.showToast(errorMsg);
                        }
                    }, 100);
                }
            });
            // The upload starts only if compression returned a non-empty path; either callback
            // dismisses the progress dialog shown here.
            if(!TextUtils.isEmpty(filePath)) {
                uploadPic.doUpload(filePath, "http://api.sportsapp.example/fileinfo/uploadpic");
                mBaseActivity.showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
            }
        }
    }

    public void setView(String filepath, Object tag) {
        this.filePath = filepath;
        this.setImageURI(Uri.parse(filepath));
        this.invalidate();
        this.setTag(tag);
        // Any exception is ignored, for example when the parent is not a RelativeLayout or has no
        // second child.
        try {
            ((RelativeLayout) pThis.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    public void resetView() {
        this.filePath = null;
        pThis.setTag(null);
        pThis.setImageResource(R.drawable.pic_feedback);
        try {
            ((RelativeLayout) pThis.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the next slot's image and tag into this one and clears the next slot, moving a
     * picture back by one position.
     */
    public void getNext() {
        if (pNext != null) {
            this.setView(pNext.getFilePath(), pNext.getTag());
            pNext.resetView();
        }
    }

    public String getFilePath() {
        return this.filePath;
    }


    /**
     * Shows the container but hides its second child, because the slot is still empty when it is
     * revealed.
     */
    public void showParent() {
        ((View) this.getParent()).setVisibility(VISIBLE);
        try {
            ((RelativeLayout) pThis.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
        }
    }

    public void hideParent() {
        ((View) this.getParent()).setVisibility(INVISIBLE);
    }

    public void setFullImgPath(String fullImgPath) {
        this.fullImgPath = fullImgPath;
    }

    public String getFullImgPath() {
        return fullImgPath;
    }
}
