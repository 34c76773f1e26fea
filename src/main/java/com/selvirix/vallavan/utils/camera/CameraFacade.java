/*
 * Lets an activity get a picture from the camera or the image gallery, optionally crop it to a
 * square, and keep the resulting file path in mCurrentPicture. init(activity) builds the chooser
 * dialog and wires its buttons, and show() displays it. The button handlers launch the camera or
 * the gallery with request code 1 or 2 when isOutput is set, and with 3 otherwise. The activity
 * must forward its own onActivityResult to one of the two overloads here. Codes 1 and 2 start a
 * crop that comes back as code 3, and code 3 settles the final path, which getCurrentPicture()
 * returns.
 */
package com.selvirix.vallavan.utils.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.util.BitmapCompressUtil;
import com.selvirix.vallavan.utils.EnvUtil;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraFacade {
	private Context mContext;
	private Activity mActivity;
	private CameraTools mCTools; // 拍照工具類
	private Button mCameraBtn; // 拍照button
	private Button mPhotoBtn; // 从相册选择button
	private Button mCancelBtn; // 关闭对话框
	private CameraDialog mCDialog; // 拍照对话框
	/**
	 * Crop output size in pixels, passed to the crop intent as outputX and outputY; with the 1:1
	 * aspect the result is a 164x164 square.
	 */
	private int cropX = 164, cropY = 164; // 裁剪宽高
	/**
	 * Picks the request code in takePicture and selectPicture: true routes through the crop step
	 * (codes 1 and 2), false goes straight to the code 3 branch.
	 */
	private boolean isOutput = false; // 是否输出文件
	/**
	 * Built in init and ending in a slash, so compress can append a file name directly.
	 */
	private String FILE_SAVEPATH = null; // 默认保存在sd卡的路径
	private String mCurrentPicture; // 本地图片路径
	private static CameraFacade facade = null; // 单例

	private CameraFacade() {
	}

	/**
	 * Lazily creates one shared instance without synchronization, so call it from a single thread.
	 */
	public static CameraFacade getInstance() {
		if (facade == null)
			facade = new CameraFacade();
		return facade;
	}

	public final static int HEAD_PIC = 0; // 头像标识
	public final static int ALBUM_PIC = 2; // 相册标识
	public final static int COVER_PIC = 3; // 封面标识
	public final static int IDCARD_PIC = 4; // 身份证照片

	public void setIsOutput(boolean isOutput) {
		this.isOutput = isOutput;
	}

	/** 初始化 */
	public CameraFacade init(Activity activity) {
		// Drops listeners and references left from an earlier activity. release() also clears the
		// static facade, so keep the returned reference: a later getInstance() builds a new,
		// uninitialised object.
		release();
		mActivity = activity;
		SharePreferenceUtils su = new SharePreferenceUtils(activity);
		// Storage root from preferences followed by four string resources and a trailing slash,
		// i.e. root + dir + app_dir + img_dir + img_temp + "/".
		FILE_SAVEPATH = su.getStoragePath() + 
				activity.getString(R.string.dir)
				+ activity.getString(R.string.app_dir) + activity.getString(R.string.img_dir)
				+ activity.getString(R.string.img_temp) + "/";
		// Must come after mActivity is set, because CameraTools and the dialog are built from it.
		initCamera();
		return this;
	}

	public void show() {
		// Needs init() first; mCDialog is null before init and after release().
		mCDialog.show();
	}

	/** 初始化照相机 */
	private void initCamera() {
		mCTools = CameraTools.getInstance(mActivity);
		mCDialog = new CameraDialog(mActivity);
		mCameraBtn = mCDialog.getCameraBtn();
		mPhotoBtn = mCDialog.getPhotoBtn();
		mCancelBtn = mCDialog.getCancelBtn();
		mCDialog.setCameraText("拍照");
		mCDialog.setPhotoText("从相册选择照片");
		mCDialog.setCancelText("取消");
		
		
		
		mCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		mPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicture();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCDialog.dismiss();
			}
		});
	}

	public void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture app writes the photo to this location, so its result may carry no Uri; the
		// code 3 branch then falls back to CameraTools.protraitPath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCTools.getCameraTempFile());
		if (isOutput)
			mActivity.startActivityForResult(intent, 1);
		else
			mActivity.startActivityForResult(intent, 3);
		mCDialog.dismiss(); 
	}
	public void selectPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (isOutput)
			mActivity.startActivityForResult(intent, 2);
		else
			mActivity.startActivityForResult(intent, 3);
		mCDialog.dismiss();
	}

	/** 裁剪图片 */
	private void dealPictrue(Uri uri) {
		// System crop action with a 1:1 aspect and cropX by cropY output, written to the upload
		// temp file. It returns with request code 3, so the result handlers treat it as the final
		// image.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCTools.getUploadTempFile(uri));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", cropX);
		intent.putExtra("outputY", cropY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		mActivity.startActivityForResult(intent, 3);
	}

	/**
	 * 适用于没有显示的过程
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			int fromWhere) {
		LogUtils.d(resultCode + ",-1");
		// Any other result, such as the user cancelling, is ignored and mCurrentPicture keeps its
		// previous value.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				LogUtils.i(Uri.fromFile(CameraTools.protraitFile)+"");
				// Only HEAD_PIC, ALBUM_PIC and COVER_PIC are cropped; any other source, such as
				// IDCARD_PIC, stops here and no path is set.
				if (fromWhere == HEAD_PIC || fromWhere == ALBUM_PIC) {
					dealPictrue(Uri.fromFile(CameraTools.protraitFile));
				} else if (fromWhere == COVER_PIC) {
					dealPictrue(Uri.fromFile(CameraTools.protraitFile));
				}
				break;
			case 2:
				LogUtils.i(Uri.decode(data.getData().toString())+"");
				if (fromWhere == HEAD_PIC || fromWhere == ALBUM_PIC) {
					dealPictrue(data.getData());
				} else if (fromWhere == COVER_PIC) {
					dealPictrue(data.getData());
				}
				break;
			case 3:
				Uri tempUri = null;
				// A Uri in the result, from a gallery pick or the crop output, is resolved to a
				// file path; no data means the camera wrote to its temp file.
				if (data != null && data.getData() != null) {
					tempUri = data.getData();
					mCurrentPicture = EnvUtil.getRealFilePath(mActivity, tempUri);
				} else {
					mCurrentPicture = CameraTools.protraitPath;
				}

				// ID card images are recompressed with argument 80, and mCurrentPicture becomes
				// the returned path. If the file is missing or compression throws, the
				// uncompressed path is kept.
				if (fromWhere == IDCARD_PIC) {
					File file = new File(mCurrentPicture);
					if (file.exists()) {
						try {
							mCurrentPicture = BitmapCompressUtil.compressImage(
									mActivity, file, 80);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				mCDialog.dismiss();
				break;
			}
		}
	}

	/**
	 * 适用于有ImageView显示的过程
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			ImageView imageview) {
		LogUtils.d(resultCode + ",-1");
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Unlike the other overload, this crops regardless of source and skips cropping
				// when no capture file exists.
				if (CameraTools.protraitFile != null) {
					dealPictrue(Uri.fromFile(CameraTools.protraitFile));
				}
				break;
			case 2:
				LogUtils.i(Uri.decode(data.getData().toString())+"");
				dealPictrue(data.getData());
				break;
			case 3:
				Bitmap bm = null;
				Uri tempUri = null;
				if (data != null && data.getData() != null) {
					tempUri = data.getData();
					mCurrentPicture = EnvUtil.getRealFilePath(mActivity, tempUri);
				} else {
					mCurrentPicture = CameraTools.protraitPath;
				}
				LogUtils.w("mCurrentPicture = " + mCurrentPicture);
				// Writes a smaller copy under FILE_SAVEPATH and repoints mCurrentPicture at it
				// before decoding, so the ImageView shows the compressed file.
				compress(bm);
				bm = BitmapFactory.decodeFile(mCurrentPicture);
				imageview.setImageBitmap(bm);
				mCDialog.dismiss();
				break;
			}
		}
	}

	private void evaluation() {
	}

	/** 本地压缩 */
	private void compress(Bitmap bm) {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// Name is "test_" plus a 14-digit timestamp, so two calls within the same second produce
		// the same name.
		String cropFileName = "test_" + timeStamp + ".jpg";
		mCurrentPicture = BitmapCompressUtil.BitmapCompress
				.getSmallBitmapAndSave(mCurrentPicture, FILE_SAVEPATH
						+ cropFileName, 30, 100);
		LogUtils.i("剪裁好：" + mCurrentPicture);
	}

	/** 本地压缩 请用thread */
	private void compress(final Handler handle, Bitmap bm) {
		// Same work as compress(Bitmap) with different size arguments, but on a new thread.
		// mCurrentPicture is written from that thread, and the handler gets an empty message with
		// what 1 once it is ready; read getCurrentPicture() only after that.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date());
				String cropFileName = "test_" + timeStamp + ".jpg";
				mCurrentPicture = BitmapCompressUtil.BitmapCompress
						.getSmallBitmapAndSave(mCurrentPicture, FILE_SAVEPATH
								+ cropFileName, 100, 40);
				handle.sendEmptyMessage(1);
			}
		}).start();
	}

	public String getCurrentPicture() {
		return mCurrentPicture;
	}

	/** 释放资源 */
	public void release() {
		// Detaches the camera and gallery listeners; the cancel listener goes away with the
		// dropped dialog.
		if (mCameraBtn != null)
			mCameraBtn.setOnClickListener(null);
		if (mPhotoBtn != null)
			mPhotoBtn.setOnClickListener(null);
		CameraTools.release();
		mCTools = null;
		mActivity = null;
		mCDialog = null;
		facade = null;
	}
}
