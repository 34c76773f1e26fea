package com.selvirix.vallavan.adapter;

import android.content.Context;

import com.selvirix.vallavan.entity.train.EntityTrainList;

import java.util.ArrayList;

/**
 * Hot course list fixed to the hot course row layout.
 */
public class SimpleHotCourseAdapter extends HotCourseAdapter<EntityTrainList.EntityTrainItem> {

	public SimpleHotCourseAdapter(Context c, ArrayList<EntityTrainList.EntityTrainItem> data) {
		super(c, data, TYPE_HOT_COURSE);
	}
}
