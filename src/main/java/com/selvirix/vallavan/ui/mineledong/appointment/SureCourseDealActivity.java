/*
 * Extends the coach confirmation screen for a training course deal. It reuses the parent's tag
 * selection, rating and submit flow but swaps the layout, the tag-list endpoint and the intent
 * parsing. Up to three photo slots open the camera facade. The captured or picked image is
 * compressed, uploaded, shown in the tapped slot and tagged with the server's picture name.
 * getRequestParams then adds those names, joined by "||", as pic_list on the parent's confirmation
 * request.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.resp.EntityUploadPicBody;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.util.BitmapCompressUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.EnvUtil;
import com.selvirix.vallavan.utils.UploadPicRetryUtil;
import com.selvirix.vallavan.utils.UploadPicUtil;
import com.selvirix.vallavan.utils.camera.CameraFacade;
import com.selvirix.vallavan.utils.camera.CameraTools;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SureCourseDealActivity extends SureCoachDealActivity implements View.OnClickListener
{
    /**
     * The photo slot clicked most recently. The upload callback fills this view, so it must be set
     * before a camera or album result returns.
     */
    private ImageView flag;

    private CameraFacade m_cameraFacade;

    /**
     * Three photo slots. A non-null tag holds the uploaded picture name and marks the slot as
     * used.
     */
    private ImageView[] mIV = new ImageView[3];

    private TextView mTVTrainName;

    private String train_name;

    private BitmapUtils mBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setChildContentLayout()
    {
        setContentLayout(R.layout.activity_sure_coursedeal);
    }

    @Override
    protected void handleIntent()
    {
        // Set before initData requests the tags. dealDetail is not read here, so the parent's
        // initData skips the coach name and picture.
        remarkURL = "https://api.coachapp.example/ledongconfig/GetTrainDealRemarkList";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            deal_id = bundle.getString("deal_id");
            train_name = bundle.getString("sku_name");
        }
    }

    @Override
    protected void initView()
    {
        super.initView();
        mTVTrainName = (TextView)getView(R.id.tv_train_name);

        mIV[0] = (ImageView)findViewById(R.id.iv_feedback);
        mIV[1] = (ImageView)findViewById(R.id.iv_feedback2);
        mIV[2] = (ImageView)findViewById(R.id.iv_feedback3);

        mBitmapUtils = BitmapHelp.getBitmapUtils(this);
        m_cameraFacade = CameraFacade.getInstance().init(this);
        m_cameraFacade.setIsOutput(true);// 裁剪模式

        mIV[0].setOnClickListener(this);
        mIV[1].setOnClickListener(this);
        mIV[2].setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        super.initData();
        // The course name comes from the "sku_name" extra and is null when the bundle is absent.
        mTVTrainName.setText(train_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super still handles request code 0 from the add-new tag screen. Codes 1 and 2 below are
        // photo results, and any other code leaves tmp null, so nothing is uploaded.
        super.onActivityResult(requestCode, resultCode, data);

        String tmp = null;
        switch (requestCode)
        {
            case 1: // 拍照
                tmp = CameraTools.protraitFile.getAbsolutePath();
                break;
            case 2: // 相册
                // An album result without data ends here, before any upload.
                if (data == null)
                    return;
                Uri uri = data.getData();
                tmp = EnvUtil.getRealFilePath(this, uri);
                break;
        }

        if (tmp != null)
        {
            File imgFile = new File(tmp);
            if (imgFile.exists())
            {
                try
                {
                    // If compression throws, tmp keeps the original path and that file is uploaded
                    // instead.
                    tmp = BitmapCompressUtil.compressImage(this, imgFile, 80);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                final String filePath = tmp;
                UploadPicRetryUtil uploadPic = new UploadPicRetryUtil();
                uploadPic.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack()
                {

                    @Override
                    public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body)
                    {
                        dismissProgDialog();
                        showToast("图片上传成功！");

                        // Shows the local file in the tapped slot and stores the server name as
                        // its tag for pic_list.
                        mBitmapUtils.display(flag, filePath);
                        flag.setTag(body.getPic_name());

                        // Reveals the first slot whose tag is still null, so slots appear one at a
                        // time up to three.
                        for (ImageView img : mIV)
                        {
                            if (img.getTag() == null)
                            {
                                img.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onUploadFailure(String errMsg)
                    {
                        dismissProgDialog();
                        showToast(errMsg);
                    }
                });

                // An empty path skips the upload, and no progress dialog is shown.
                if (!TextUtils.isEmpty(filePath))
                {
                    uploadPic.doUpload(filePath, "https://api.coachapp.example/fileinfo/uploadpic");
                    showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // super handles the confirm button. Any ImageView click is then remembered as the target
        // slot before the camera facade opens.
        super.onClick(view);
        
        if (view instanceof ImageView) {
            flag = (ImageView)view;
        }
        
        switch (view.getId())
        {
            case R.id.iv_feedback:
            case R.id.iv_feedback2:
            case R.id.iv_feedback3:
                m_cameraFacade.show();
                break;

            default:
                break;
        }
    }

    @Override
    @NonNull
    protected RequestParams getRequestParams(String dealId, String star, String remark, String msg)
    {
        // Joins slot tags with "||" and strips the final separator with an end-anchored regex,
        // e.g. "a||b||" becomes "a||b". With no uploads, pic_list is sent empty.
        String picList = "";
        for (ImageView tmp : mIV)
        {
            if (tmp.getTag() != null)
            {
                picList += tmp.getTag() + "||";
            }
        }
        picList = picList.replaceFirst("\\|\\|$", "");

        RequestParams params = super.getRequestParams(dealId, star, remark, msg);
        params.addQueryStringParameter("pic_list", picList); // 已上传图片名
        return params;
    }

    /**
     * Clears every slot's picture name, restores the placeholder image and hides all slots but the
     * first, so pic_list is empty again.
     */
    public void resetView()
    {
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.pic_feedback);
        for (ImageView tmp : mIV)
        {
            tmp.setTag(null);
            tmp.setImageDrawable(defaultDrawable);
            if (tmp != mIV[0])                                      // 恢复到默认，只预留出第一张照片的位置
            {
                tmp.setVisibility(View.GONE);
            }
        }
    }
}
