/*
 * Lists a string array as rows, each with a name and a checkbox, and keeps one selected position,
 * m_iSelect (0 by default), whose checkbox is checked. add replaces the array without refreshing
 * the list, while setSelectPosition refreshes it. add must be called before the list asks for
 * getCount, since m_arrData starts null.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

public class PositionAdapter extends BaseAdapter {
    private Context mContext;
    private String[] m_arrData;
    private int m_iSelect = 0;

    public PositionAdapter(Context context) {
        mContext = context;
    }

    public void setSelectPosition(int pos) {
        m_iSelect = pos;
        // The list is redrawn so the old row unchecks and the new one checks.
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return m_iSelect;
    }

    public void add(String[] array) {
        m_arrData = array;
    }

    @Override
    public int getCount() {
        return m_arrData.length;
    }

    @Override
    public Object getItem(int position) {
        return m_arrData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_selectposition, null);
        }

        TextView tvName = ViewHolder.get(contentView, R.id.selplace_tv_name);
        CheckBox cbo = ViewHolder.get(contentView, R.id.selectposi_item_cbo);
        // The row position is stored on the checkbox as its tag.
        cbo.setTag(position);
        // The checkbox is set in both directions so a recycled row drops any check left from its
        // earlier position.
        if (m_iSelect == position)
            cbo.setChecked(true);
        else
            cbo.setChecked(false);
        tvName.setText(m_arrData[position]);

        return contentView;
    }


    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };
}
