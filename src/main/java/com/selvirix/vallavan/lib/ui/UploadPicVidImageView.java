/*
 * Extends the multi-choose picture uploader with a video option. A chooser dialog offers camera
 * capture, a gallery pick or press-and-hold video recording, and the chosen mode is kept in one
 * static field shared by every instance. Photos go through the superclass flow; a camera capture
 * comes back as request 100 and its file is handed to showResult. A recorded clip is uploaded
 * through AliUtil when the recording dialog is dismissed, and success sets the tag so later clicks
 * open the video player. Failures show a dialog to either reset the view or retry the upload.
 */
package com.selvirix.vallavan.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.OnDialogClickListener;
import com.selvirix.vallavan.util.AliUtil;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.StringUtil;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.camera.CameraDialog;
import com.koushikdutta.ion.Ion;
import com.prironor.photopicker.utils.OtherUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadPicVidImageView extends MultiChooseUploadPicImageView {

	private final static String TAG = "UploadPicVidImageView";

	/**
	 * Mode values stored in UPLOAD_PIC_STATE; RESET means no mode has been picked yet.
	 */
	private static final int UPLOAD_RESET = 0;
	private static final int UPLOAD_PICTURE = 1;
	private static final int UPLOAD_VIDEO = 2;

	/**
	 * Recording limit in milliseconds (10000). It caps the MediaRecorder and also sets the length
	 * of the countdown bar.
	 */
	private static final int MAX_VIDEO_DURATION = 10 * 1000;

	/**
	 * Static, so all instances and the static accessors share one mode. Because init resets it,
	 * constructing another view clears the mode picked on an existing one.
	 */
	private static int UPLOAD_PIC_STATE = UPLOAD_RESET;

	private UploadDialog mDlg;
	private RecordVideoDialog mVidDlg;

	private VODUploadCallback callback;// ali upload
	private String path;
	private Bitmap mVidIcon;

	public UploadPicVidImageView(Context context) {
		super(context);
		init(context);
	}

	public UploadPicVidImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UploadPicVidImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * File the camera app writes into. It is created just before the capture is launched and read
	 * back in onActivityResult.
	 */
	File mTmpFile;
	
	/**
	 * Handles only request code 100 with RESULT_OK. Any other code, or a cancelled or failed
	 * capture under 100, is passed to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// Only the path handed to the camera is reported; the returned intent is not read.
			if (mTmpFile != null) {
				ArrayList<String> result = new ArrayList<>();
				result.add(mTmpFile.getAbsolutePath());
				showResult(result);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Wires the chooser buttons, the recording dialog and the upload callback. The callback is
	 * assigned last, but the listeners read it only when they run, after init has returned.
	 */
	private void init(Context context) {
		UPLOAD_PIC_STATE = UPLOAD_RESET;
		mDlg = new UploadDialog();
		mDlg.init(context);
		mVidIcon = BitmapFactory.decodeResource(getResources(), R.drawable.video_icon_small);

		mDlg.mCameraBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UPLOAD_PIC_STATE = UPLOAD_PICTURE;
				// Requests an image token before the capture starts.
				getToken(false);
				
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
					mTmpFile = OtherUtils.createFile(getContext().getApplicationContext());
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
					// Launched through mBaseActivity, so the result is delivered to that activity
					// under request code 100.
					mBaseActivity.startActivityForResult(cameraIntent, 100);
				} else {
					Toast.makeText(getContext().getApplicationContext(), R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
				}
				
				mDlg.dismiss();
			}
		});

		mDlg.mPhotoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UPLOAD_PIC_STATE = UPLOAD_PICTURE;
				getToken(false);
				// The qualified super call runs the inherited picture-choosing flow. A plain
				// onClick would hit this class's override and reopen the chooser.
				UploadPicVidImageView.super.onClick(null);
				mDlg.dismiss();
			}
		});

		mDlg.mVideoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 视频上传
				UPLOAD_PIC_STATE = UPLOAD_VIDEO;
				// Requests a video token before the recorder is shown.
				getToken(true);
				mVidDlg.show();
				mDlg.dismiss();
			}
		});

		mVidDlg = new RecordVideoDialog(context);
		// Dismissal is what triggers the upload. handleDismiss runs first and clears isRecorded if
		// recording was still in progress, so only a clip stopped through stopRecord(true) is
		// uploaded.
		mVidDlg.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mVidDlg.handleDismiss();
				if (mVidDlg.isRecorded) {
					Log.i("==>", "show MP4 : " + mVidDlg.getPath());
					mBaseActivity.showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
					// Registers this view's callback before every upload call.
					AliUtil.getInstant().initUploadCallback(callback);
					try {
						AliUtil.getInstant().upload(mVidDlg.getPath(), StringUtil.getFileName(mVidDlg.getPath()));
					} catch (Exception e) {
						mBaseActivity.dismissProgDialog();
						mBaseActivity.showToast(e.getMessage());
					}
				}
			}
		});

		// Upload results drive the UI. The success and failure paths move their UI work onto the
		// view's message queue with post or postDelayed.
		callback = new VODUploadCallback() {
			@Override
			public void onUploadSucceed(UploadFileInfo info) {
				Log.d(TAG, "onUploadSucceed: " + info.getFilePath());
				// Once path is non-null and the tag is set, onClick plays the video instead of
				// opening a dialog.
				path = info.getFilePath();
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mBaseActivity.dismissProgDialog();
						mBaseActivity.showToast(R.string.vid_uploaded_success);
						// A non-null tag also makes onDraw overlay the video icon while in video
						// mode.
						setTag(StringUtil.getFileName(path));
						Ion.with(UploadPicVidImageView.this).load(path);
						// Failures reaching the parent's second child are ignored, for example
						// when the parent is not a RelativeLayout or has fewer children.
						try {
							((RelativeLayout) pThis.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
						pThis.invalidate();
					}
				}, 100L);
			}

			@Override
			public void onUploadFailed(UploadFileInfo info, String code, String message) {
				Log.d(TAG, "onUploadFailed: " + info.getFilePath() + ",code:" + code + ",message:" + message);
				onUploadStateChanged("上传失败，请重试");
			}

			@Override
			public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
				// Whole-number percentage; for example, 512 of 2048 bytes logs 25.
				Log.d(TAG, "onUploadProgress: " + info.getFilePath() + ", progress:" + 100 * uploadedSize / totalSize);
			}

			@Override
			public void onUploadTokenExpired() {
				Log.d(TAG, "onUploadTokenExpired: ");
				onUploadStateChanged("Token超时，请重试");
			}
		};
	}

	/**
	 * 当上传状态发生变化，开发者可以在这里进行UI层面的变更，如显示提示信息弹窗等
	 */
	public void onUploadStateChanged(String msg) {
		// Posted so it runs on the UI thread. It hides the progress dialog, requests a fresh token
		// for the current mode, stops the upload, then offers to confirm or re-upload.
		post(new Runnable() {
			@Override
			public void run() {
				mBaseActivity.dismissProgDialog();
				getToken(UPLOAD_PIC_STATE == UPLOAD_VIDEO);
				AliUtil.getInstant().stopUpload();
				DialogUtil.newInstance(mContext,
						1,
						true,
						UIUtils.getString(R.string.chulian), msg, "确定",
						"重传", new OnDialogClickListener() {
							@Override
							public void onDialogClick(View view, Dialog dialog) {
								// The branch is chosen by the clicked button's text. Confirm
								// resets the view; the other button retries the upload.
								if (((TextView) view).getText().equals("确定")) {
									DialogUtil.cancelAllDialog();
									resetView();
								} else {
									DialogUtil.cancelAllDialog();
									mBaseActivity.showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
									AliUtil.getInstant().initUploadCallback(callback);
									try {
										// resetPath moves the recorded mp4 through StringUtil, and
										// the retry uploads from the returned path.
										mVidDlg.resetPath();
										AliUtil.getInstant().upload(mVidDlg.getPath(), StringUtil.getFileName(mVidDlg.getPath()));
									} catch (Exception e) {
										mBaseActivity.dismissProgDialog();
										mBaseActivity.showToast(e.getMessage());
									}
								}
							}
						}, null);
				DialogUtil.showNorDialog();

			}
		});
	}

	/**
	 * Reads the shared static mode, so the answer is the same for every instance.
	 */
	public static boolean isUploadVid() {
		return UPLOAD_PIC_STATE == UPLOAD_VIDEO;
	}

	public static void setUploadPic(boolean isUploadPic) {
		// Only PICTURE or VIDEO can be set here; this never returns the mode to RESET.
		UPLOAD_PIC_STATE = isUploadPic ? UPLOAD_PICTURE : UPLOAD_VIDEO;
	}

	/**
	 * isVid selects between the video and image token requests. Nothing happens if AliUtil has no
	 * token callback.
	 */
	private void getToken(boolean isVid) {
		AliUtil.IStsToken tokenCallback = AliUtil.getInstant().getTokenCallback();
		if (tokenCallback != null) {
			if (isVid) {
				tokenCallback.getToken();
			} else {
				tokenCallback.getTokenForImg();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// After a successful upload, a click opens the player instead of a dialog. Otherwise the
		// mode decides between the chooser and the recorder.
		if (getTag() != null && path != null) {
			CU.startVideoActivity(mContext, path);
			return;
		}
		if (UPLOAD_PIC_STATE == UPLOAD_RESET) {
			mDlg.show();
		} else if (UPLOAD_PIC_STATE == UPLOAD_PICTURE) {
			mDlg.show();
		} else if (UPLOAD_PIC_STATE == UPLOAD_VIDEO) {
			mVidDlg.show();
		} else {
			// ---ERROR Here---
			mDlg.show();
		}
		
		// Once pictures are chosen, the chooser's video button is hidden after showing it, so that
		// instance stays in picture mode.
		if (UPLOAD_PIC_STATE == UPLOAD_PICTURE) {
			mDlg.mVideoBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Centres the icon. For example, a 200 px wide view with a 48 px icon gives left = 76.
		if (UPLOAD_PIC_STATE == UPLOAD_VIDEO && getTag() != null) {
			int left = (this.getMeasuredWidth() - mVidIcon.getWidth()) / 2;
			int top = (this.getMeasuredHeight() - mVidIcon.getHeight()) / 2;
			canvas.drawBitmap(mVidIcon, left, top, null);
		}
	}

	/**
	 * Deletes cached jpg and mp4 files.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			File dir = getContext().getCacheDir();
			// Files are matched by name suffix only, so any name ending in "jpg" or "mp4" is
			// deleted. Errors are caught so detaching still completes.
			if (dir != null && dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					File fd = new File(dir, children[i]);
					if (fd.isFile() && (fd.getName().endsWith("jpg") || fd.getName().endsWith("mp4"))) {
						fd.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the chooser's buttons. The outer init sets the camera, photo and video handlers;
	 * cancel only closes the dialog.
	 */
	private static class UploadDialog {

		private CameraDialog mCDialog;
		private Button mCameraBtn, mPhotoBtn, mVideoBtn, mCancelBtn;

		public void init(Context mContext) {
			mCDialog = new CameraDialog(mContext);
			mCDialog.setContentView(R.layout.dialog_video_camera);
			mCameraBtn = (Button) mCDialog.findViewById(R.id.dialog_camera);
			mPhotoBtn = (Button) mCDialog.findViewById(R.id.dialog_photo);
			mVideoBtn = (Button) mCDialog.findViewById(R.id.dialog_video);
			mCancelBtn = (Button) mCDialog.findViewById(R.id.dialog_cancel);

			mCancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mCDialog.dismiss();
				}
			});
		}

		public void show() {
			mCDialog.show();
		}

		public void dismiss() {
			mCDialog.dismiss();
		}
	}

	/**
	 * Full-width bottom dialog over a camera preview. Holding the button records; releasing
	 * outside it discards the clip; a bar shrinks as the time limit runs down.
	 */
	private static class RecordVideoDialog extends Dialog {

		private TextView mBtnUp, mBtnRelease;
		private CameraPreview cameraView;
		private MediaRecorder recorder;
		// ------------------------------
		private Camera mCamera;
		private Camera.Size mPreviewSize = null;
		// ------------------------------
		private View mSepBar;
		private TextView mBtnTakePicture;
		// ------------------------------
		private String path = "/sdcard/a.mp4";
		/**
		 * Set to true on press and cleared on cancel, on dismissal during recording, or by show.
		 * The outer dismiss listener reads it to decide whether to upload.
		 */
		private boolean isRecorded = false;

		private int mSepBarMaxWidth = 0;
		private ViewGroup.LayoutParams lp = null;
		private boolean showUpCancel = false;

		/**
		 * Lets stopRecord and handleDismiss, which can both run for one recording, stop it only
		 * once.
		 */
		private boolean isVidStopped = true;

		public RecordVideoDialog(Context context) {
			super(context, R.style.LodingDialog);
			setContentView(R.layout.dialog_record_video);
			settingDialog();
			init(context);
		}

		public String getPath() {
			return path;
		}

		/**
		 * Creates a temp file to get a unique name in the default temp directory. The clip path is
		 * the lowercase MD5 of that name, without .mp4, plus ".mp4" in the same directory; the
		 * temp file itself is marked for deletion on exit.
		 */
		public void initPath() {
			try {
				String now = new SimpleDateFormat("yyMMddhhmmss").format(new Date());
				File tmp = File.createTempFile("Android-" + now, ".mp4");
				path = new File(tmp.getParent(), StringUtil.MD5(tmp.getName().replaceAll(".mp4$", "")).toLowerCase() + ".mp4").toString();
				tmp.deleteOnExit();
				// Normally null, because the recorder is released after each stop; this updates
				// one that still exists.
				if (recorder != null) {
					recorder.setOutputFile(path);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void resetPath() {
			path = StringUtil.moveMP4File(path);
		}

		private void init(Context context) {
			mBtnUp = (TextView) findViewById(R.id.txt_up);
			mBtnRelease = (TextView) findViewById(R.id.txt_release);
			mSepBar = findViewById(R.id.sepbar);

			// -----------------------------------------------------------
			cameraView = (CameraPreview) findViewById(R.id.camera_surface);
			// Everything that needs the camera is wired once the preview reports it created. The
			// bar width measured here is the full-length value used by the countdown.
			cameraView.setCameraCallback(new CameraPreview.ICamaraCallback() {

				@Override
				public void onCamaraCreate(Camera camera) {
					mCamera = camera;
					try {
						initRecorderSize();
					} catch (Exception e) {
						e.printStackTrace();
					}

					mSepBarMaxWidth = mSepBar.getMeasuredWidth();
					lp = mSepBar.getLayoutParams();

					ImageButton mBtn = (ImageButton) findViewById(R.id.vid_btn);
					mBtn.setOnTouchListener(new OnTouchListener() {

						private Rect rect;

						@Override
						public synchronized boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							showUpCancel = true;
							if (action == MotionEvent.ACTION_DOWN) {
								// Button bounds in parent coordinates. Event coordinates are
								// relative to the button, so getLeft and getTop are added before
								// each containment test.
								rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
								initPath();
								if (recorder == null) {
									recorder = new MediaRecorder();
									recorder.setOnErrorListener(null);
									// The camera must be unlocked before MediaRecorder can take it
									// over.
									mCamera.unlock();
									recorder.setCamera(mCamera);
									initRecorder();
									// initRecorder sets recorder to null when prepare fails;
									// returning false aborts this press.
									if (recorder == null) {
										return false;
									}
								}
								isRecorded = true;
								isVidStopped = false;
								recorder.start();
								// Starts the countdown that shrinks the bar and stops recording at
								// the limit.
								mSepBar.post(mSepRunnable);
							} else if (action == MotionEvent.ACTION_MOVE) {
								showUpCancel = rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY());
							} else if (action == MotionEvent.ACTION_UP) {
								// wait briefly when released right after recording started
								if (timer > MAX_VIDEO_DURATION / 10 * 9 + 500) {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								mSepBar.removeCallbacks(mSepRunnable);
								// Releasing inside the button's press-time bounds keeps the clip;
								// releasing outside discards it.
								boolean recordSuccess = rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY());
								stopRecord(recordSuccess);
							}

							// Swaps the cancel and release hints; the bar is marked selected while
							// the finger is outside the button.
							mBtnUp.setVisibility(showUpCancel ? View.VISIBLE : View.GONE);
							mBtnRelease.setVisibility(!showUpCancel ? View.VISIBLE : View.GONE);
							mSepBar.setSelected(showUpCancel ? false : true);
							return false;
						}
					});
				}
			});
			// -----------------------------------------------------------
		}

		/**
		 * Resets the countdown and bar first so the next press starts at full length. On success,
		 * dismiss triggers the outer upload listener; on cancel, the dialog stays open and
		 * isRecorded is cleared.
		 */
		private void stopRecord(boolean recordSuccess) {
			timer = MAX_VIDEO_DURATION;
			lp.width = mSepBarMaxWidth;
			mSepBar.setLayoutParams(lp);
			if (!isVidStopped) {
				isVidStopped = true;
				recorder.stop();
				if (recordSuccess) {
					releaseMediaRecorder();
					dismiss();
				} else {
					releaseMediaRecorder();
					isRecorded = false;
				}
			}
		}

		private void initRecorderSize() throws Exception {
			List<Camera.Size> tmpList;
			// Prefers the supported video sizes and falls back to preview sizes when the camera
			// reports none.
			if (mCamera.getParameters().getSupportedVideoSizes() != null) {
				tmpList = mCamera.getParameters().getSupportedVideoSizes();
			} else {
				tmpList = mCamera.getParameters().getSupportedPreviewSizes();
			}
			mPreviewSize = CameraPreview.getOptimalPreviewSize(tmpList, cameraView.getWidth(), cameraView.getHeight());
		}

		/**
		 * The call order follows MediaRecorder's state machine: sources, then profile, then output
		 * file and preview, then prepare last.
		 */
		private void initRecorder() {
			// Step 2: Set sources
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

			// Step 3: Set a CamcorderProfile
			CamcorderProfile cpHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
			recorder.setProfile(cpHigh);
			recorder.setOutputFile(path);

			// Step 4: Set the preview output
			recorder.setPreviewDisplay(cameraView.getHolder().getSurface());
			recorder.setMaxDuration(MAX_VIDEO_DURATION);// 10s for upload
			// Tags the output with a 90-degree rotation for portrait playback.
			recorder.setOrientationHint(90);

			// Step 5: Prepare configured MediaRecorder
			try {
				recorder.prepare();
			} catch (IllegalStateException e) {
				Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
				// Releasing here nulls recorder, which the touch handler checks right after
				// calling initRecorder.
				releaseMediaRecorder();
			} catch (IOException e) {
				Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
				releaseMediaRecorder();
			}
		}

		/**
		 * Anchors the window at the bottom centre, at full screen width with height wrapping its
		 * content.
		 */
		private void settingDialog() {

			DisplayMetrics metric = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）

			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			localLayoutParams.x = width; // 新位置X坐标
			localLayoutParams.y = ViewGroup.LayoutParams.WRAP_CONTENT; // 新位置Y坐标

			localLayoutParams.width = width;// 宽度
			localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
			getWindow().setAttributes(localLayoutParams);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			setCancelable(true);
			setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		}

		/**
		 * Called by the outer dismiss listener before isRecorded is read. If recording was still
		 * running, it marks the clip as not recorded and restores the bar; the recorder is
		 * released in every case.
		 */
		public void handleDismiss() {
			mBtnUp.setVisibility(View.GONE);
			mSepBar.removeCallbacks(mSepRunnable);
			if (!isVidStopped) {
				isVidStopped = true;
				isRecorded = false;
				timer = MAX_VIDEO_DURATION;
				lp.width = mSepBarMaxWidth;
				mSepBar.setLayoutParams(lp);
			}
			releaseMediaRecorder();
		}

		/**
		 * Reset then release; nulling the field makes the next press build a fresh recorder.
		 */
		private void releaseMediaRecorder() {
			if (recorder != null) {
				recorder.reset(); // clear recorder configuration
				recorder.release(); // release the recorder object
				recorder = null;
			}
		}

		@Override
		public void show() {
			// Clears the flag from an earlier clip, so dismissing without recording uploads
			// nothing.
			isRecorded = false;
			super.show();
		}

		/**
		 * Remaining time in milliseconds. It is shared by the countdown, stopRecord and the
		 * release check in the touch handler.
		 */
		private int timer = MAX_VIDEO_DURATION;// 10s
		/**
		 * Each 100 ms tick takes 100 from timer and scales the bar; for example, a 600 px bar at
		 * 7500 ms becomes 450 px wide. At zero it stops recording, keeping the clip if the finger
		 * is still inside the button.
		 */
		private Runnable mSepRunnable = new Runnable() {
			@Override
			public void run() {
				if (mSepBar != null) {
					if (timer > 0) {
						timer -= 100;
						lp.width = mSepBarMaxWidth * timer / MAX_VIDEO_DURATION;
						mSepBar.setLayoutParams(lp);
						mSepBar.postDelayed(this, 100);
					} else {
						stopRecord(showUpCancel);
					}
				}
			}
		};
	}

}
