// Plain stand-in for the WeChat SDK's WXImageObject: data only.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
}
