// Plain stand-in for the WeChat SDK's BaseResp: data only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
}
