/*
 * Keeps one process-wide instance holding temporary upload credentials and two upload clients: one
 * sends files to a video bucket and one to an image bucket. update() must accept a non-empty key
 * id before upload() or uploadImg(), because both throw until then. Each upload call
 * re-initialises its client with the stored credentials and the callback registered earlier, then
 * adds the file and starts it on a new thread. The IStsToken callback is only stored here and
 * handed back through getTokenCallback(); nothing in this class invokes it.
 */
package com.selvirix.vallavan.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;

/**
 * Process-wide holder of upload credentials and one VODUploadClient for video uploads and one for
 * image uploads; obtain it through getInstant().
 */
public class AliUtil {

	private static final String TAG = "AliUtil";
	/**
	 * Created lazily by getInstant().
	 */
	private static AliUtil mAliUtil;
	/**
	 * Both clients stay null until the first accepted update(); the upload methods check
	 * accessKeyId, which is set in the same step, so they never reach a null client.
	 */
	private VODUploadClient upload;
	private VODUploadClient imgUpload;
	private VODUploadCallback mUploadCallback;
	private VODUploadCallback mUploadImgCallback;
	/**
	 * Video files go to this endpoint and bucket; images use img_endpoint and img_bucket below.
	 */
	private static String endpoint="https://oss-cn-hangzhou.aliyuncs.com";
	private static String bucket="vallavan-v";
	private static String img_endpoint="https://oss-cn-beijing.aliyuncs.com";
	private static String img_bucket="vallavan100-oss";
	IStsToken mCallback;
	
	private String accessKeyId;
	private String accessKeySecret;
	private String secretToken;
	private String expireTime;

	/**
	 * An empty accessKeyId is ignored, so the previous credentials and client stay in use. Each
	 * accepted update builds new clients on the application context.
	 */
	public void update(final Context context, final String accessKeyId,
			final String accessKeySecret, final String secretToken,
			final String expireTime) {
		if (!TextUtils.isEmpty(accessKeyId)) {
			this.accessKeyId = accessKeyId;
			this.accessKeySecret = accessKeySecret;
			this.secretToken = secretToken;
			this.expireTime = expireTime;

			// Replacing the clients means a later stopUpload() reaches only the new pair, while a
			// worker thread started earlier keeps its own captured client.
			upload = new VODUploadClient(context.getApplicationContext());
			imgUpload = new VODUploadClient(context.getApplicationContext());
		}
	}

	private AliUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized AliUtil getInstant() {
		if (null == mAliUtil) {
			mAliUtil = new AliUtil();
		}
		return mAliUtil;
	}
	
	
	/**
	 * Failures on the worker thread are only printed and never reach the caller, who learns the
	 * outcome only through the callback passed to init().
	 */
	public void upload(final String path,final String filename) throws Exception{
		if(TextUtils.isEmpty(accessKeyId)){
			throw new Exception("Token获取失败");
		}
		// The local copy keeps this client in use for the thread even if update() swaps the field
		// meanwhile.
		final VODUploadClient client = upload;
		// init() reads the credentials and callback at call time, so a callback registered after
		// this call applies only to later uploads.
		client.init(accessKeyId, accessKeySecret, secretToken,expireTime, mUploadCallback);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					client.addFile(path, endpoint, bucket, filename);
					client.startUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * Same flow as upload(), but with the image client, mUploadImgCallback and the image endpoint
	 * and bucket.
	 */
	public void uploadImg(final String path,final String filename) throws Exception{
		if(TextUtils.isEmpty(accessKeyId)){
			throw new Exception("Token获取失败");
		}
		final VODUploadClient client = imgUpload;
		client.init(accessKeyId, accessKeySecret, secretToken,expireTime, mUploadImgCallback);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					client.addFile(path, img_endpoint, img_bucket, filename);
					client.startUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	public void initUploadCallback(VODUploadCallback calback){
		mUploadCallback=calback;
	}
	
	public void initUploadImgCallback(VODUploadCallback calback){
		mUploadImgCallback=calback;
	}
	
	
	public static interface IStsToken{
		public void getToken();
		
		public void getTokenForImg();
	}

	public void setTokenCallback(IStsToken callback) {
		mCallback = callback;
	}
	
	
	public IStsToken getTokenCallback(){
		return mCallback;
	}
	
	/**
	 * Does nothing until update() has created the clients.
	 */
	public void stopUpload(){
		if(upload!=null){
			upload.stopUpload();
			// imgUpload is always created together with upload in update(), so checking upload
			// alone covers both.
			imgUpload.stopUpload();
		}
	}
}
