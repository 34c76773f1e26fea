/*
 * Picks photos through a photo picker and uploads them one at a time into a chain of
 * UploadPicImageView cells, linked by getNextView and starting at pThis. onClick opens the picker;
 * the host must pass its result into onActivityResult; showResult then compresses and uploads the
 * first file. Each success callback shows the file in the current cell, advances pCurrent and
 * curFileIdx together, and uploads the next file, so uploads run strictly in sequence until the
 * files or the cells run out. A progress dialog covers the whole batch and is dismissed after the
 * last success or the first failure.
 */
package com.selvirix.vallavan.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.util.BitmapCompressUtil;
import com.selvirix.vallavan.utils.StringUtil;
import com.selvirix.vallavan.utils.UploadPicWithTokenRetryUtil;
import com.selvirix.vallavan.utils.UploadPicWithTokenUtil;
import com.prironor.photopicker.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiChooseUploadPicImageView extends UploadPicImageView implements View.OnClickListener {

	public static final int PICK_PHOTO = 101;
	
	/**
	 * The cell receiving the upload in progress; it moves along the chain in step with curFileIdx.
	 */
	protected UploadPicImageView pCurrent;
	/**
	 * The original picked paths; a compressed copy of each is what gets uploaded.
	 */
	private List<String> mResults;
	private UploadPicWithTokenRetryUtil uploadPic;
	/**
	 * When onClick counts the cell chain, it overwrites this value; otherwise it passes 1 to the
	 * picker.
	 */
	private int maxNum = 4;

	public MultiChooseUploadPicImageView(Context context) {
		super(context);
	}
	
	public MultiChooseUploadPicImageView(Context context, final AttributeSet attrs) {
		super(context,attrs);
	}
	
	public MultiChooseUploadPicImageView(Context context, final AttributeSet attrs, final int defStyle) {
		super(context,attrs, defStyle);
	}

	protected void initView(final Context context){
		super.initView(context);
		this.mResults = new ArrayList<String>();
		
		uploadPic = new UploadPicWithTokenRetryUtil();
		uploadPic.setUploadFinishedCallBack(new UploadPicWithTokenUtil.UploadPicFinishedCallBack(){

			@Override
			public void onUploadFinished(String filepath) {
                curFilePath = filepath;
                // Posted with a 100 ms delay, so the view updates run on the UI thread.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pCurrent.setView(MultiChooseUploadPicImageView.this.curFilePath , StringUtil.getFileName(MultiChooseUploadPicImageView.this.curFilePath));
                        // The cell also keeps the uncompressed original path of the same file.
                        pCurrent.setFullImgPath(mResults.get(curFileIdx));
                        // A following cell with no tag is revealed so the user can add to it.
                        if(pCurrent.getNextView() != null && pCurrent.getNextView().getTag() == null){
                            pCurrent.getNextView().showParent();
                        }

                        // upload the next picked file into the next view, if any
                        if( pCurrent.getNextView() != null && mResults.size() > curFileIdx + 1 ){
                            curFileIdx++;
                            // Each file is compressed with a quality argument of 80 before its
                            // upload.
                            MultiChooseUploadPicImageView.this.curFilePath = BitmapCompressUtil.compressImage(mContext, mResults.get(curFileIdx), 80);
                            pCurrent = pCurrent.getNextView();
                            uploadPic.doUpload(MultiChooseUploadPicImageView.this.curFilePath, "http://api.sportsapp.example/fileinfo/uploadpic");
                        }else{
                            mBaseActivity.dismissProgDialog();
                            mBaseActivity.showToast(R.string.img_uploaded_success);
                        }
                    }
                },100);


			}

			@Override
			public void onUploadFailure(final String errMsg) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failure ends the batch, and the remaining picked files are not
                        // uploaded.
                        mBaseActivity.dismissProgDialog();
                        mBaseActivity.showToast(errMsg);
                    }
                },100);
			}
			
		});
	}
	
	public void setMaxNum(int mNum){
		maxNum = mNum;
	}
	
	public void onClick(View v){
		// A tagged view is replaced with a single photo. Otherwise the limit is one plus the
		// number of cells after pThis; for example, pThis with three following cells allows four.
		if(getTag() != null){
			Intent intent = new Intent(mContext, PhotoPickerActivity.class);
	        intent.putExtra("is_show_camera", false);
	        intent.putExtra("select_mode", PhotoPickerActivity.MODE_MULTI);
	        intent.putExtra("max_num", 1);
	        mBaseActivity.startActivityForResult(intent, PICK_PHOTO);
		}else{
			maxNum = 1;
			UploadPicImageView vv = pThis;
			while(vv.getNextView() != null){
				vv = vv.getNextView();
				maxNum ++;
			}
			Intent intent = new Intent(mContext, PhotoPickerActivity.class);
	        intent.putExtra("is_show_camera", false);
	        intent.putExtra("select_mode", PhotoPickerActivity.MODE_MULTI);
	        intent.putExtra("max_num", maxNum);
	        mBaseActivity.startActivityForResult(intent, PICK_PHOTO);
		}
	}
	
	public void onActivityResult(final int requestCode,final int resultCode, final Intent data){
		// Other request codes and cancelled picks are ignored; data is read only after RESULT_OK.
		if(mBaseActivity != null && requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK){
		    // The picker returns the chosen paths under "picker_result".
		    ArrayList<String> result = data.getStringArrayListExtra("picker_result");
		    showResult(result);
		}
	}
	
	private int curFileIdx = 0;
	private String curFilePath = "";
	
	protected void showResult(ArrayList<String> paths){
		this.mResults.clear();
		// Copied into mResults so the list persists while the uploads chain through callbacks.
		this.mResults.addAll(paths);

		this.curFileIdx = 0;
		// An empty result starts no upload and shows no dialog.
		if(this.mResults.size() != 0){
			// Every batch restarts at pThis with index 0.
			pCurrent = pThis;
			this.curFilePath = BitmapCompressUtil.compressImage(mContext, mResults.get(0), 80);
		uploadPic.doUpload(curFilePath, "http://api.sportsapp.example/fileinfo/uploadpic");

		mBaseActivity.showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
		}
	}

}
