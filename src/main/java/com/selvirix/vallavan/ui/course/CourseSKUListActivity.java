/*
 * Hosts CourseSKUListFragment in the container and passes the launch extras to it as arguments.
 * Those extras are required and supply the title and an optional "map_link" config. When map_link
 * is present, a right title button opens its url in H5Activity. The title back button and the
 * system back key log the same analytics event.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvirix.vallavan.entity.menu.EntityH5Config;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

public class CourseSKUListActivity extends BaseActivity{
	private CourseSKUListFragment skuListFragment;
	private EntityH5Config.EntityH5ConfigObj mapLink;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.default_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			// The screen cannot work without extras, since they carry the title and the fragment's
			// arguments.
			throw new RuntimeException("bundle cannot be null : CourseSKUListActivity");
		}
		String title = bundle.getString("title");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, title);
		mapLink=(EntityH5Config.EntityH5ConfigObj) bundle.getSerializable("map_link");
		if(mapLink!=null){
			addRightBtn(TITLE_TYPE_RIGHT_IV_ADD, "2130838105");
		}
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the one already added, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			initFragment(bundle);
		}
	}
	
	@Override
	protected void onDestroy() {
		skuListFragment=null;
		super.onDestroy();
	}
	
	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		if(mapLink!=null){
			// The analytics event is logged before the H5 page opens, using the link's name and
			// url.
			MobclickAgent.onEvent(this,"21020005");
			Bundle bundle=new Bundle();
			bundle.putString("name", mapLink.name);
			bundle.putString("url", mapLink.url);
			H5Activity.startIntent(this, bundle);
		}
		
	}
	
	protected void initFragment(Bundle bundle){
		skuListFragment=new CourseSKUListFragment();
		skuListFragment.setArguments(bundle);
		// commit is asynchronous, so the fragment is attached after onCreate returns, not at once.
		getSupportFragmentManager().beginTransaction().add(R.id.container, skuListFragment).commit();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, CourseSKUListActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onLeftBtnClick(int type) {
		// Logs the same event as onBackPressed, so both ways of leaving are counted alike.
		MobclickAgent.onEvent(this,"21020007");
		super.onLeftBtnClick(type);
	}
	
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this,"21020007");
		super.onBackPressed();
	}

}
