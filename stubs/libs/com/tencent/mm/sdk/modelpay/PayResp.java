// Plain stand-in for the WeChat SDK's PayResp (payment answer): data only.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
