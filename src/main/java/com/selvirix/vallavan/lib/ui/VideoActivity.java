/*
 * Full-screen activity that plays the video whose address comes in the string extra video_uri.
 * Play, pause and seeking use the platform MediaController. Playback pauses in onPause and stops
 * in onDestroy.
 */
package com.selvirix.vallavan.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvirix.vallavan.lib.R;

/**
 * 全屏播放视频, 地址在参数 "video_uri" 中
 */
public class VideoActivity extends Activity {

	private VideoView vv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features are requested before setContentView, because requestWindowFeature must
		// come before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_big_video);
		String uri = getIntent().getStringExtra("video_uri");
		// A missing or empty address closes the activity at once, and vv then stays null, which
		// the null checks in onPause and onDestroy rely on.
		if (TextUtils.isEmpty(uri)) {
			finish();
			return;
		}
		vv = (VideoView) findViewById(R.id.vv);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(vv);
		mediaController.setMediaPlayer(vv);
		vv.setMediaController(mediaController);
		vv.setVideoURI(Uri.parse(uri));
		vv.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (vv != null) {
			vv.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (vv != null) {
			vv.stopPlayback();
		}
		super.onDestroy();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent(context, VideoActivity.class);
		// A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
		// to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The bundle must carry video_uri, or the activity finishes right after it opens.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
