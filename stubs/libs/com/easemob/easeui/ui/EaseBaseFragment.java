// Stands in for EaseUI's EaseBaseFragment: a support Fragment with a title bar whose views are set up by initView()
// and then setUpView() once the activity is created.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.easemob.easeui.widget.EaseTitleBar;

public abstract class EaseBaseFragment extends Fragment {

	protected EaseTitleBar titleBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected abstract void initView();

	protected abstract void setUpView();
}
