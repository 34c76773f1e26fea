// Plain stand-in for the WeChat SDK's BaseReq: data only (requests are never delivered).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
