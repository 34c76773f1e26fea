package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.selvirix.vallavan.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Adapter over a caller-owned list of Objects and one row layout. The list is kept, not copied,
 * so callers change it in place and then call notifyDataSetChanged.
 */
public abstract class SBAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<Object> mData;
	protected LayoutInflater mInflater;
	protected int resource;
	protected BitmapUtils mBitmapUtils;

	public SBAdapter(Context context, List<Object> data, int resource) {
		mContext = context;
		mData = data;
		this.resource = resource;
		mInflater = LayoutInflater.from(context);
		mBitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
