/*
 * Reuses the stadium search screen from FondnessStadiumActivity as a location search. It relabels
 * the cancel button as search, and a tap on a result opens CourseMapActivity at that result's
 * coordinates, then finishes.
 */
package com.selvirix.vallavan.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selvirix.vallavan.entity.EntityStadiumInfo;
import com.selvirix.vallavan.ui.course.CourseMapActivity;
import com.selvirix.vallavan.ui.fondness.FondnessStadiumActivity;
import com.vallavan.reborn.R;

public class SearchMapActivity extends FondnessStadiumActivity {

	@Override
	protected void initViews() {
		super.initViews();
		etStadium.setHint("请输入关键字");
		tvCancel.setText(getResources().getString(R.string.search));
		tvCancel.setTextColor(getResources().getColor(R.color.white));
		tvCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_ok2));

		lvStadium.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Adapter items sit at position - 1, so position 0 is ignored. A stadium entry
				// passes its stored lon/lat, and a map POI passes its location doubles as strings.
				if (position >= 1) {
					Object object = adapter.getItem(position - 1);
					if (object instanceof EntityStadiumInfo) {
						EntityStadiumInfo info = (EntityStadiumInfo) adapter.getItem(position -1);
						Intent intent = new Intent(SearchMapActivity.this, CourseMapActivity.class);
						intent.putExtra("lon", info.lon);
						intent.putExtra("lat", info.lat);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						PoiInfo info = (PoiInfo) adapter.getItem(position -1);
						Intent intent = new Intent(SearchMapActivity.this, CourseMapActivity.class);
						intent.putExtra("lon", "" + info.location.longitude);
						intent.putExtra("lat", "" + info.location.latitude);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on tv_search_cancel are not passed to the superclass; every other click is.
		if (v.getId() != R.id.tv_search_cancel) {
			super.onClick(v);
		}
	}
}
