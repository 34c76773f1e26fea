/*
 * Lets the user mark the cities, areas and zones they frequent, across several cities, through
 * three linked grids, and returns the choice as id strings plus a display label. Each grid uses a
 * FondnessAdapter whose checkboxes share one listener per grid. Tapping a city loads its areas,
 * tapping an area loads its zones, and selectedId remembers which city and area the lower grids
 * belong to. mData holds the chosen zone ids per city and area, while mChooseMap holds the check
 * state that getView replays, so the two must change together. Saving flattens mData through
 * getAreaType and returns both maps, so a later visit can restore them.
 */
package com.selvirix.vallavan.ui.fondness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.coach.EntityAreaChoose;
import com.selvirix.vallavan.entity.coach.EntityCityChoose;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 常住区域选择
 * 扩展选择城市后，用户可以选择多个城市  
 *
 */
public class ExtFondnessAreaActivity extends BaseActivity {
	
	//为实现相互选择后，实现联动，必须有此变量，记录用户当前选择的城市和区域id
	private int[] selectedId = new int[2];
	/**
	 * Nested map from city id to area id to a list of chosen zone ids. It is restored from the
	 * "mData" extra and returned under the same key.
	 */
	private Map<Integer,Map<Integer,List<Integer>>> mData = new HashMap<Integer,Map<Integer,List<Integer>>>();  
	private GridView gvCity;
	private GridView gvArea;
	private GridView gvZone;
	private CompoundButton.OnCheckedChangeListener mListener[] = new CompoundButton.OnCheckedChangeListener[3];
	/**
	 * Check state per city id, with per-area and per-zone entries nested below it. The adapters
	 * read it to decide each checkbox, and getAreaType reads its city flags.
	 */
	private Map<Integer,EntityCityChoose> mChooseMap =new HashMap<Integer,EntityCityChoose>();
	//分别显示已经选中哪些城市和区域
	private FondnessAdapter cityAdapter;
	private FondnessAdapter areaAdapter;
	private FondnessAdapter zoneAdapter;
	//原来用户已经选中的
	private String areaAndZone[] = new String[3];
	/**
	 * False while getView sets checkboxes itself, so the listeners ignore those changes. It is
	 * true at every other time.
	 */
	private boolean isFromUser;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_fondness_area);
		this.addLeftBtn(TITLE_TYPE_LEFT_BACK);
		this.addCenter(TITLE_TYPE_CENTER_TXT, "常在区域");
		this.addRightBtn(TITLE_TYPE_RIGHT_TXT, "保存");
		gvCity = (GridView)getView(R.id.gv_city);
		gvArea = (GridView)getView(R.id.gv_area);
		gvZone = (GridView)getView(R.id.gv_zone);
		this.handleIntent();
		this.initListenner();
		cityAdapter = new FondnessAdapter(ExtFondnessAreaActivity.this,FondnessAdapter.TYPE_CITY);
		cityAdapter.setData(GlobalConfApi.getCityList());
		gvCity.setAdapter(cityAdapter);
		areaAdapter = new FondnessAdapter(ExtFondnessAreaActivity.this,FondnessAdapter.TYPE_AREA);
		gvArea.setAdapter(areaAdapter);
		zoneAdapter = new FondnessAdapter(ExtFondnessAreaActivity.this,FondnessAdapter.TYPE_ZONE);
		gvZone.setAdapter(zoneAdapter);
	}
	
	private void handleIntent(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			areaAndZone[0] = bundle.getString("AREA_ID");
			areaAndZone[1] = bundle.getString("ZONE_ID");
			// The maps from the extras replace the empty defaults only when they are non-empty.
			Map<Integer,Map<Integer,List<Integer>>> data = (Map<Integer,Map<Integer,List<Integer>>>) bundle.getSerializable("mData");
			if(data != null && !data.isEmpty())	{
				this.mData = data;
			}
			Map<Integer,EntityCityChoose> cityChoose = (Map<Integer,EntityCityChoose>)bundle.getSerializable("mChooseMap");
			if(cityChoose != null && !cityChoose.isEmpty()){
				this.mChooseMap = cityChoose;
			}
		}
	}
	
	private void initListenner(){
		mListener[FondnessAdapter.TYPE_CITY] = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					//当前为用户选择的情况
				if(ExtFondnessAreaActivity.this.isFromUser){
					gvArea.setVisibility(View.VISIBLE);
					gvZone.setVisibility(View.GONE);
					int id = (Integer) buttonView.getTag();
					//首先判断地图里数据是否存在，不存在则生成数据
					if(mData.get(id) == null){
						mData.put(id, new HashMap<Integer,List<Integer>>());
					}
					if(mChooseMap.get(id) == null){
						EntityCityChoose choose = new EntityCityChoose();
						choose.areaMap = new HashMap<Integer,EntityAreaChoose>();
						mChooseMap.put(id, choose);
					}
					// A checked city is not yet stable, and getAreaType needs both flags before it
					// includes the city.
					mChooseMap.get(id).isCityChecked = isChecked?true:false;
					selectedId[FondnessAdapter.TYPE_CITY] = id;
					areaAdapter.setData(GlobalConfApi.getAreaListFromCity("" + id));
					cityAdapter.notifyDataSetChanged();
				
				}
			}
		};
		
		mListener[FondnessAdapter.TYPE_AREA] = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(ExtFondnessAreaActivity.this.isFromUser){
					gvZone.setVisibility(View.VISIBLE);
					int id = (Integer) buttonView.getTag();
					//首先判断地图里数据是否存在，不存在则生成数据
					if(mData.get(selectedId[FondnessAdapter.TYPE_CITY]).get(id) == null){//查询城市下区域
						mData.get(selectedId[FondnessAdapter.TYPE_CITY]).put(id,new ArrayList<Integer>());
					}
					EntityAreaChoose entity =  mChooseMap.get(selectedId[FondnessAdapter.TYPE_CITY]).areaMap.get(id);
					if(entity == null){
						entity = new EntityAreaChoose();
						entity.zoneMap = new HashMap<Integer,Boolean>();
						mChooseMap.get(selectedId[FondnessAdapter.TYPE_CITY]).areaMap.put(id, entity);
					}
					entity.isAreaCheckd = isChecked;
					selectedId[FondnessAdapter.TYPE_AREA] = (Integer) buttonView.getTag();
					// The zone grid is reloaded with the districts of the current city and area,
					// with the ids passed as strings.
					zoneAdapter.setData(GlobalConfApi.getDistrictFromAreaCode(""+selectedId[FondnessAdapter.TYPE_CITY],""+selectedId[FondnessAdapter.TYPE_AREA]));
					areaAdapter.notifyDataSetChanged();
				}
			}
		};
		
		mListener[FondnessAdapter.TYPE_ZONE] = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!ExtFondnessAreaActivity.this.isFromUser){
					return;
				}
				Integer id = (Integer) buttonView.getTag();
				EntityCityChoose cityChoose = mChooseMap.get(selectedId[FondnessAdapter.TYPE_CITY]);
				Map<Integer,EntityAreaChoose> areaMap =  mChooseMap.get(selectedId[FondnessAdapter.TYPE_CITY]).areaMap;
				// areaChoose is the entry the area listener created for the current area, so a
				// zone can only be toggled after its area was tapped.
				EntityAreaChoose areaChoose = mChooseMap.get(selectedId[FondnessAdapter.TYPE_CITY]).areaMap.get(selectedId[FondnessAdapter.TYPE_AREA]);
				//如果选中，则在ZONE里添加，并存入ZoneMap
				if(isChecked){
					mData.get(selectedId[FondnessAdapter.TYPE_CITY]).get(selectedId[FondnessAdapter.TYPE_AREA]).add(id);
					areaChoose.zoneMap.put(id,true);
				//取消，则在ZONE里移除并移除ZoneMap
				}else{
					mData.get(selectedId[FondnessAdapter.TYPE_CITY]).get(selectedId[FondnessAdapter.TYPE_AREA]).remove(id);
					areaChoose.zoneMap.remove(id);
					if(areaChoose.zoneMap.isEmpty()){
						areaChoose.isStable = areaChoose.isAreaCheckd = false;
					}
				}
				// After either branch, the area counts as checked and stable exactly when it still
				// has at least one zone.
				areaChoose.isAreaCheckd = areaChoose.isStable = !areaChoose.zoneMap.isEmpty()?true:false;
					//只要有一个区域是修改的且是到达最终选择的情况，城市也要取一定状态
					Iterator<EntityAreaChoose> entrIt =  areaMap.values().iterator();
					while(entrIt.hasNext()){
						EntityAreaChoose stableItem = entrIt.next();
						cityChoose.isCityChecked = stableItem.isAreaCheckd;
						cityChoose.isStable = stableItem.isStable;
						if(cityChoose.isCityChecked && cityChoose.isStable){
							break;
						}
					}
					areaAdapter.notifyDataSetChanged();
					cityAdapter.notifyDataSetChanged();
				}
			
		};
	}

	@Override
	public void onLeftBtnClick(int nAction) {
		super.onLeftBtnClick(nAction);
		this.finish();
	}
	
	@Override
	public void onRightBtnClick(int nAction) {
		super.onRightBtnClick(nAction);
		//首先取出用户选择的类型
		areaAndZone = this.getAreaType();
		// Only the zone string is tested. It is empty when no checked, stable city has a zone
		// left.
		if(TextUtils.isEmpty(areaAndZone[1])){
			this.showToast("请至少选择一个区域");
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("AREA_ID", areaAndZone[0]);
			bundle.putString("ZONE_ID", areaAndZone[1]);
			bundle.putString("CITY_AND_AREA", areaAndZone[2]);
			bundle.putSerializable("mData", (Serializable) mData);
			bundle.putSerializable("mChooseMap", (Serializable) mChooseMap);
			// The result uses code 0 and carries both maps, so the next launch can pass them back
			// in.
			Intent intent = new Intent(ExtFondnessAreaActivity.this,FondnessAreaAndStadiumActivity.class);
			intent.putExtras(bundle);
			setResult(0,intent);
			finish();
		}
	}
	
	/**
	 * Walks mData, keeps only cities whose entry is both checked and stable, and skips areas with
	 * no zones. Example: city 1 with area 10 holding zones [100, 101] gives areas "10", zones
	 * "100;101" and the label "<city name>    <zone 100 name>、<zone 101 name>". It overwrites the
	 * areaAndZone field and returns that field.
	 */
	private String[] getAreaType(){
		String areaIDStr = "";//地区信息
		String zoneIDStr = "";
		String cityAndZoneName = "";//用于显示的地名，包括城市和区域//
		//取出所选用户的大列表
		Set<Map.Entry<Integer,Map<Integer,List<Integer>>>> citySet = this.mData.entrySet();
		Iterator<Map.Entry<Integer,Map<Integer,List<Integer>>>> cityIt = citySet.iterator();
		while(cityIt.hasNext()){
			Map.Entry<Integer,Map<Integer,List<Integer>>> cityItem =  cityIt.next();
			int cityid = cityItem.getKey();
			Map<Integer,List<Integer>> cityValueItem = cityItem.getValue();
				// This needs a mChooseMap entry for every city key in mData; the city listener
				// creates both together.
				if(mChooseMap.get(cityid).isCityChecked && mChooseMap.get(cityid).isStable){
					cityAndZoneName += GlobalController.getCityName(cityid) + "    ";//首先取城市名称，用于显示
					Iterator<Map.Entry<Integer,List<Integer>>> areaIt = cityValueItem.entrySet().iterator();
					while(areaIt.hasNext()){
						Map.Entry<Integer,List<Integer>> areaItem = areaIt.next();
						int areaID = areaItem.getKey();
						if(areaItem.getValue().isEmpty()){
							continue;
						}
						areaIDStr += areaID + ";";
						Map<Integer, String> districtMap = GlobalConfApi.getDistrictMapFromAreaCode(cityid+"",areaID+"");
						List<Integer> zoneList = areaItem.getValue();
						Iterator<Integer> districtIt = zoneList.iterator();
						while(districtIt.hasNext()){
							int distId = districtIt.next();
							zoneIDStr += distId + ";";
							cityAndZoneName += districtMap.get(distId) + "、";
						}
					}
						// Each city's label loses its final "、" and gains ";" as a separator
						// between cities. The last ";" is trimmed after the loop.
						cityAndZoneName = removeLastSplitor(cityAndZoneName,"、");//去除最后、
						cityAndZoneName += ";";//以分号作为分割
				}
		}
		areaIDStr =removeLastSplitor(areaIDStr,";");
		zoneIDStr = removeLastSplitor(zoneIDStr,";");
		cityAndZoneName = removeLastSplitor(cityAndZoneName,";");
		areaAndZone[0] = areaIDStr;
		areaAndZone[1] = zoneIDStr;
		areaAndZone[2] = cityAndZoneName;
		return areaAndZone;
		
	}
	
	/**
	 * Removes only one trailing splitor: "1;2;" becomes "1;2", while "1;2" and "" come back
	 * unchanged.
	 */
	private String removeLastSplitor(String str,String splitor){
		StringBuilder sb = new StringBuilder(str);
		if(sb.toString().endsWith(splitor)){
			sb.delete(sb.length() - splitor.length(),sb.length());//将最后的splitor去除
		}
		 return sb.toString();
	}
	
	/**
	 * One adapter class serves all three grids. type picks the shared listener, and it picks which
	 * part of mChooseMap decides each checkbox.
	 */
	class FondnessAdapter extends BaseAdapter{
		
		public static final int TYPE_CITY = 0;
		public static final int TYPE_AREA = 1;
		public static final int TYPE_ZONE = 2;
		private List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
		private Context mContext;
		private int type;
		
		public FondnessAdapter(Context context,int type){
			this.mContext = context;
			this.type = type;
		}

		/**
		 * Keeps the given list reference instead of copying it, then redraws the grid.
		 */
		public void setData(List<EntityBasicItem> data){
			this.mData = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old checkbox, so the tag, listener and checked state are
			// reset on every call.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fondness_city,null);
			}
			EntityBasicItem entity = mData.get(position);
			CheckBox cb = (CheckBox) ViewHolder.get(convertView,R.id.cb_city);
			cb.setText(entity.name);
			cb.setTag(entity.id);
			cb.setOnCheckedChangeListener(mListener[type]);
			//由于涉及到选择，要防止listener响应，isFromUser为响应变量，如果为true，则说明由用户控制，false说明由程序控制
			isFromUser = false;
			cb.setChecked(false);
			switch(type){
			case TYPE_CITY:
				EntityCityChoose entityCityChoose = mChooseMap.get(entity.id);
				if(entityCityChoose != null){
					// A city other than the current one shows checked only when it is both stable
					// and checked. The current city shows checked when either flag is set, so a
					// city the user just tapped stays ticked before any zone is chosen. The flag
					// is then synced to the checkbox.
					if(entity.id != selectedId[TYPE_CITY]){
						cb.setChecked(entityCityChoose.isStable && entityCityChoose.isCityChecked?true:false);
					}else{
						if(entityCityChoose.isStable || entityCityChoose.isCityChecked){
							cb.setChecked(true);
							entityCityChoose.isCityChecked = true;
						}
					}
					entityCityChoose.isCityChecked = cb.isChecked();
					}
				
				break;
			case TYPE_AREA:
				// Areas follow the same rule against selectedId's area, within the current city's
				// areaMap.
				EntityAreaChoose entityAreaChoose = mChooseMap.get(selectedId[TYPE_CITY]).areaMap.get(entity.id);
				if(entityAreaChoose != null){
					if(entity.id != selectedId[TYPE_AREA]){
						cb.setChecked(entityAreaChoose.isStable && entityAreaChoose.isAreaCheckd?true:false);
					}else{
						if(entityAreaChoose.isStable || entityAreaChoose.isAreaCheckd){
							cb.setChecked(true);
							entityAreaChoose.isAreaCheckd = true;
						}
					}
					entityAreaChoose.isAreaCheckd = cb.isChecked();
				}
				break;
			case TYPE_ZONE:
				// A zone shows checked whenever it has a key in the current area's zoneMap.
				Map<Integer,Boolean> zoneMap = mChooseMap.get(selectedId[TYPE_CITY]).areaMap.get(selectedId[TYPE_AREA]).zoneMap;
				cb.setChecked(zoneMap.get(entity.id) != null?true:false);
				break;
			default:
				break;
			
			}
			isFromUser = true;
			return convertView;

		}
		
	}


}
