// Plain stand-in for the WeChat SDK's WXWebpageObject: data only.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
