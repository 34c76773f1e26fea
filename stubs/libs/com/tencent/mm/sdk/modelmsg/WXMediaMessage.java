// Plain stand-in for the WeChat SDK's WXMediaMessage: data only; the thumbnail is not kept since nothing is sent.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
	}

	public interface IMediaObject {
	}
}
