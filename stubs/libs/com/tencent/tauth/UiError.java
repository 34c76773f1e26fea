// Plain stand-in for the QQ SDK's UiError: data only.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
