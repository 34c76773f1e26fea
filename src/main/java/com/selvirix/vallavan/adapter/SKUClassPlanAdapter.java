/*
 * Fills each row of a class-schedule list from the EntitySKUInfo.EntityClass items in the
 * inherited mData. Each row shows the class name, time, place, coach, distance, facility tags and
 * a map image of the venue. getView stores each item in its map image's tag. The shared mapClick
 * listener reads that tag back to open StadiumMapActivity at the item's coordinates.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.train2.EntitySKUInfo;
import com.selvirix.vallavan.ui.fondness.StadiumMapActivity;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class SKUClassPlanAdapter extends CommonAdapter<EntitySKUInfo.EntityClass>{

	public SKUClassPlanAdapter(Context mContext) {
		super(mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every child view below is set again for the new
		// item.
		if (convertView==null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_course_plan,null);
		}
		EntitySKUInfo.EntityClass entity= mData.get(position);
		TextView courseNmae= (TextView) ViewHolder.get(convertView,R.id.tv_course_name);
		TextView tvWeekday= (TextView) ViewHolder.get(convertView,R.id.tv_weekday);
		TextView tvPlace= (TextView) ViewHolder.get(convertView,R.id.tv_train_place);
		TextView tvCoachName= (TextView) ViewHolder.get(convertView,R.id.tv_coach_name);
		TextView tvDistance= (TextView) ViewHolder.get(convertView,R.id.tv_distance);
		TextView tvWifi= (TextView) ViewHolder.get(convertView,R.id.tv_wifi);
		TextView tvShower= (TextView) ViewHolder.get(convertView,R.id.tv_shower);
		TextView tvParking= (TextView) ViewHolder.get(convertView,R.id.tv_parking);
		ImageView mMapView= (ImageView) ViewHolder.get(convertView,R.id.mapview_stadium);
		// mapClick has no position of its own, so this tag is how it learns which item was tapped.
		mMapView.setTag(entity);
		mMapView.setOnClickListener(mapClick);
		courseNmae.setText(entity.class_name);
		//标签类型, 0不显示3个标签, 1wifi, 2淋浴, 4停车位, 可以标签组合
		int labelAttr=Integer.parseInt(entity.class_label_attr);
		// Each tag is one bit of labelAttr. For "5" (binary 101), wifi and parking show and shower
		// is hidden. A value Integer.parseInt cannot read throws out of getView.
		boolean showWifi = (labelAttr&(1 << 0))!=0;
		boolean showShower = (labelAttr&(1  << 1))!=0;
		boolean showParking = (labelAttr&(1 << 2)) !=0;

		tvWifi.setVisibility(showWifi ? View.VISIBLE : View.GONE);
		tvShower.setVisibility(showShower ? View.VISIBLE : View.GONE);
		tvParking.setVisibility(showParking ? View.VISIBLE : View.GONE);

		tvWeekday.setText(entity.class_time);
		tvPlace.setText(entity.location);
		tvCoachName.setText(entity.coach_info);
		tvDistance.setText(entity.distance);
		// Fills the four %s slots with lon, lat, lon, lat, so the map is centred on the venue and
		// the marker sits at that same point.
		String url = String
				.format(BAIDU_STATIC_IMAGE, entity.lon, entity.lat,
						entity.lon, entity.lat);
		if (!TextUtils.isEmpty(url)){
			Picasso.with(mContext).load(url).placeholder(R.drawable.v2).into(mMapView);
		}else {
			Picasso.with(mContext).load(R.drawable.v2).into(mMapView);
		}

		return convertView;
	}
	private View.OnClickListener mapClick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This is the item getView stored in the tag; its lon and lat go to the map screen
			// along with from_coursedetail set to true.
			EntitySKUInfo.EntityClass entity=(EntitySKUInfo.EntityClass)v.getTag();
			MobclickAgent.onEvent(mContext, "21022004");
			Intent intent=new Intent(mContext, StadiumMapActivity.class);
			intent.putExtra("lon",entity.lon );
			intent.putExtra("lat",entity.lat );
			intent.putExtra("from_coursedetail", true);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Format string whose four %s slots are filled in getView; it asks for a 512 by 270 image at
	 * zoom 18 and scale 2.
	 */
	public static final String BAIDU_STATIC_IMAGE = "http://api.map.baidu.com/staticimage/v2"
			+ "?ak="
			+ "YOUR_BAIDU_API_KEY"
			+ "&width=512"
			+ "&height=270"
			+ "&zoom=18"
			+ "&scale=2"
			+ "&mcode="
			+ "YOUR_BAIDU_MCODE"
			+ "&center=%s,%s"
			+ "&markers=%s,%s"
			+ "&markerStyles="
			+ "-1,http://img0.cdn-host.example/33e8faf8baafbbe1fea99ce1c48f008b.png"; // 百度静态图api的链接

}
