/*
 * Gives fragments a typed view lookup, progress and error dialogs through the shared DialogUtil,
 * and a single reusable toast. When a pager hides a page through setMenuVisibility, the page's
 * view is also set to GONE.
 */
package com.selvirix.vallavan.frgt.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.OnDialogClickListener;

public class BaseFragment extends Fragment {
	public static int selFrg;
	private Toast toast;
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The view is null before onCreateView has run, so only an existing view is toggled.
		if(this.getView() != null){		
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	@SuppressWarnings("unchecked")
	public final <E extends View> E getView(View rootView, int id) {
		try {
			return (E) rootView.findViewById(id);
		} catch (ClassCastException ex) {
			Log.e("View", "Could not cast View to concrete class.", ex); // 转换类异常，检查 ID
																			// 与类型
			throw ex;
		}
	}

	/**
	 * 显示对应风格的提示框
	 * @param nStyle 风格
	 */
	public void showProgDialog(int nStyle) {
		// Each call builds a new progress dialog in DialogUtil before showing it;
		// dismissProgDialog cancels that shared dialog.
		DialogUtil.newProgInstance(getActivity(), nStyle, true,null);
		DialogUtil.showProgDialog();
	}
	
	/**
	 * 关闭提示框
	 */
	public void dismissProgDialog() {
		DialogUtil.cancelProgDialog();
	}

	public void showErrorDialog(String title, String msg) {
		// Any running progress dialog is closed first so it is not left behind the error dialog.
		dismissProgDialog();
		DialogUtil.newInstance(getActivity(),
				2, true, title, msg,
				erroDialogListener);
		DialogUtil.showNorDialog();
	}
	
	/**
	 * 显示吐司消息
	 * @param message : 显示的文字
	 */
	@SuppressWarnings("deprecation")
	public void showToast(String message){
		// One Toast per fragment is reused, so a new message replaces the shown text instead of
		// queuing another toast.
		if (toast == null) {
			toast = Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	private OnDialogClickListener erroDialogListener = new OnDialogClickListener() {

		@Override
		public void onDialogClick(View v,Dialog d) {
			d.dismiss();
		}
	};
	
	@Override
	public void onDestroyView() {
		// The dialog click listener is released together with the view.
		erroDialogListener = null;
		super.onDestroyView();
	}
	
}
