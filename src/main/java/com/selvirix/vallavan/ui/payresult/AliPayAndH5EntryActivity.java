/*
 * Takes the pay result code from the ALIPAY_RESULT_CODE extra and hands it to the base result
 * screen; without extras or without that key the code stays 0, which onCallback treats as success.
 */
package com.selvirix.vallavan.ui.payresult;

import android.os.Bundle;
import android.view.View;

public class AliPayAndH5EntryActivity extends BasePayResultActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        onCallback(mPayResultCode);
    }

    private void handleIntent() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            mPayResultCode=bundle.getInt("ALIPAY_RESULT_CODE");
        }
    }
}
