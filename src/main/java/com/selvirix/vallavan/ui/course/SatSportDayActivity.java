/*
 * Hosts one SatSportDayFragment in R.id.container and passes the launch extras to it as its
 * arguments; startIntent copies a bundle into the launching intent.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

public class SatSportDayActivity extends BaseActivity {

    private SatSportDayFragment skuListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.default_layout);
        Bundle bundle = this.getIntent().getExtras();
        // Missing extras throw at once, so callers must pass a non-null bundle to startIntent.
        if (bundle == null) {
            throw new RuntimeException("bundle cannot be null : CourseSPUListActivity");
        }
        // On recreation the fragment manager restores the earlier fragment, so adding only on a
        // first start avoids a second copy.
        if (savedInstanceState == null) {
            initFragment(bundle);
        }
    }

    @Override
    protected void onDestroy() {
        skuListFragment = null;
        super.onDestroy();
    }

    protected void initFragment(Bundle bundle) {
        skuListFragment = new SatSportDayFragment();
        skuListFragment.setArguments(bundle);
        // commit() schedules the add to run asynchronously rather than performing it right away.
        getSupportFragmentManager().beginTransaction().add(R.id.container, skuListFragment).commit();
    }

    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, SatSportDayActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

}
