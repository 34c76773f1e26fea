/*
 * Shows a pull-to-load list of custom course SKUs filtered by a keyword taken from the fragment
 * arguments. initViews reads the keyword and then registers a callback typed for
 * BaseEntityBody<EntityCustomCourse>. loadData asks the controller for one page, passing the city,
 * the location and the page size and number from the base class. handleSuccess appends each page's
 * skulist to the shared mData list, which the adapter built in initAdapter displays.
 */
package com.selvirix.vallavan.frgt.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.selvirix.vallavan.adapter.CustomCourseAdapter;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.course.EntityCustomCourse;
import com.selvirix.vallavan.frgt.BasePullLoadFragment;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;

import java.lang.reflect.Type;
import java.util.List;

public class CustomCourseListFragment extends BasePullLoadFragment {
    private View rootView;
    private String type;
    private CustomCourseAdapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.frg_customcourse_list;
    }

    @Override
    protected void initViews() {
        handleArguments();
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so the callback
        // can parse the wrapped EntityCustomCourse body.
        Type _type = new TypeToken<BaseEntityBody<EntityCustomCourse>>() {
        }.getType();
        initCallback(_type);
    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, type stays null; a missing or empty key_word falls back to the
            // fixed default literal.
            type = TextUtils.isEmpty(bundle.getString("key_word")) ? "企业定制" : bundle.getString("key_word");
        }

    }

    @Override
    protected BaseAdapter initAdapter() {
        adapter = new CustomCourseAdapter(mContext, mData, R.layout.item_custom_course);
        return adapter;
    }

    @Override
    protected void loadData() {
        mController.getCustomSkuList("" + GlobalController.mCitiID, "2", type, mappcontext.Latitude + ""
                , mappcontext.Longitude + "", getNum() + "", getPage() + ""
                , getCallback());
    }

    @Override
    protected void handleSuccess(Object obj) {
        EntityCustomCourse body=(EntityCustomCourse) obj;
        List<EntityCustomCourse.SkulistEntity> mCoachList=body.skulist;
        // This appends rather than replaces, so every loaded page adds to the rows already held in
        // mData.
        mData.addAll(mCoachList);
    }
}
