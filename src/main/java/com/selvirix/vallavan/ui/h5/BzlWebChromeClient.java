/*
 * Lets pages in a WebView pick an image for a file input. onShowFileChooser keeps the page's
 * callback and opens a system picker through the activity. The hosting activity must pass its
 * onActivityResult to handleActivityResult, which hands the chosen Uri, or null, back to the page
 * and then forgets the callback.
 */
package com.selvirix.vallavan.ui.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvirix.vallavan.controller.BaseController;

/**
 * 支持网页中 &lt;input type="file"&gt; 选择文件, 选中的文件经 handleActivityResult 交回网页
 */
public class BzlWebChromeClient extends WebChromeClient {

	private Activity mActivity;
	private ValueCallback<Uri[]> mFilePathCallback;

	public BzlWebChromeClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// 上一次未完成的选择先结束掉
		if (mFilePathCallback != null) {
			// WebView expects each callback to receive a value exactly once; answering null
			// cancels the older request so that a new chooser can start.
			mFilePathCallback.onReceiveValue(null);
		}
		mFilePathCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		try {
			mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), BaseController.FILECHOOSER_RESULTCODE);
		} catch (ActivityNotFoundException e) {
			// With no picker app, the callback is dropped, and returning false tells WebView that
			// the chooser was not shown.
			mFilePathCallback = null;
			return false;
		}
		return true;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != BaseController.FILECHOOSER_RESULTCODE || mFilePathCallback == null) {
			return;
		}
		Uri[] result = null;
		// A cancel or an empty result gives null, which the page sees as no file chosen; only the
		// single data Uri is returned.
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			result = new Uri[] { data.getData() };
		}
		mFilePathCallback.onReceiveValue(result);
		mFilePathCallback = null;
	}
}
