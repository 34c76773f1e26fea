/*
 * Lists foods the user can pick when logging a meal. Row 0 is a custom entry with an editable
 * name, and each later row shows mData[position-1]. Every row's add button opens
 * CustomizePunchFoodActivity with a bundle of food type, id, name and calories per unit. For the
 * custom row, the name is read from the text field at click time, and an empty name shows a toast
 * instead. setFoodType and setIndex must be called before rows are drawn, since both are read in
 * getView.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.entity.square.EntityPunchFoodConf;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.punch.CustomizePunchFoodActivity;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

public class SelectPunchFoodAdapter extends CommonAdapter<EntityPunchFoodConf.FoodListEntity.ItemFoodListEntity>{
	private String foodType;
	/**
	 * Kept as a string but parsed as an integer for the custom row, so a null or non-numeric value
	 * throws there.
	 */
	private String index;

	public SelectPunchFoodAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_select_punchfood, null);
		}
		
		TextView foodname=(TextView) ViewHolder.get(convertView, R.id.tv_foodname);
		ImageView iv_addfood=(ImageView) ViewHolder.get(convertView, R.id.iv_addfood);
		final EditText et_foodname=(EditText) ViewHolder.get(convertView, R.id.et_foodname);
		
		iv_addfood.setTag(position);
		// A new bundle per bind is captured by this row's listener, so each row sends its own
		// values.
		final Bundle bundle=new Bundle();
		if(position==0){
			et_foodname.setVisibility(View.VISIBLE);
			foodname.setText("");
			bundle.putString("food_type", foodType);
			// The custom entry always uses id "0", and its calories come from the food type index
			// through GlobalConfApi.
			bundle.putString("food_id", "0");
			bundle.putBoolean("isCustomize", true);
			bundle.putString("every_cal", ""+GlobalConfApi.getCalValFromFoodType(Integer.parseInt(index)));
		}else{
			 // Row 1 maps to mData index 0.
			 EntityPunchFoodConf.FoodListEntity.ItemFoodListEntity entity= mData.get(position-1);
			 et_foodname.setVisibility(View.INVISIBLE);
			 foodname.setText(entity.food_name);
			 bundle.putString("food_type", foodType);
			 bundle.putString("food_id", entity.food_id);
			 bundle.putString("food_name", entity.food_name);
			 // Chooses the male or female calorie field by the current user's gender; userInfo
			 // must already be loaded.
			 bundle.putString("every_cal", (AppContext.getInstance().userInfo.isMale()?entity.male:entity.female));
		}
		
		iv_addfood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the row from the tag set above rather than the outer position.
				int position=(Integer) v.getTag();
				if(position==0){
					// Leading and trailing spaces are dropped, so "  rice " is sent as "rice" and
					// a blank field counts as empty.
					String customize_food_name=et_foodname.getText().toString().trim();
					if(TextUtils.isEmpty(customize_food_name)){
						Toast.makeText(mContext, "请填写食物名称！", Toast.LENGTH_SHORT).show();
						return;
					}
					bundle.putString("food_name", customize_food_name);
				}
				Intent intent=new Intent(mContext,CustomizePunchFoodActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	// row 0 is the custom entry, so there is one row more than foods
	@Override
	public int getCount() {
		// With no foods loaded, the list still shows the custom row.
		return mData.size() + 1;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public String getFoodType() {
		return foodType;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}
}
