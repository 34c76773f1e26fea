/*
 * Loads the sport-type list into the parallel arrays of GlobalController.SportTypes. Local caching
 * is switched on for this API, so a failed request can fall back to the stored reply.
 * getTraintypeList sends only while either array is still empty.
 */
package com.selvirix.vallavan.api;

import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntitySportID;
import com.selvirix.vallavan.entity.EntitySportsTypes;
import com.selvirix.vallavan.utils.GsonQuick;

public class SportsTypeApi extends BaseApi{
	
	public static final String GET_TRAINTYPE_LIST = "http://api.service.example/preference/userpreference/GetTrainTypeList";
	
	public SportsTypeApi(){
		this.isLocalSaved = true;
	}
	
	public synchronized void getTraintypeList(){
		if(GlobalController.SportTypes.arrType.length == 0 || GlobalController.SportTypes.types.length == 0){
			doGet(GET_TRAINTYPE_LIST, SportsTypeApi.getCallback());
		}
	}
	
	public static BaseCallback getCallback(){
		 return new BaseCallback(){
			@Override
			public void onSuccess(String result) throws Exception {
				EntitySportsTypes entity = GsonQuick.fromJsontoBean(result, EntitySportsTypes.class);
				// Index 0 holds the "all" entry with id 0 and no icon, so N server categories fill
				// N+1 slots. For example, 3 categories give arrays of 4, with server item i-1 at
				// index i.
				int size = entity.body.category_list.size() + 1;
				GlobalController.SportTypes.arrType = new String[size];
				GlobalController.SportTypes.types = new Integer[size];
				GlobalController.SportTypes.arrPic = new String[size];
				GlobalController.SportTypes.arrType[0] = "全部";
				GlobalController.SportTypes.types[0] = 0;
				GlobalController.SportTypes.arrPic[0] = "";
				for(int i = 1; i < size; i++){
					EntitySportID sportObj = entity.body.category_list.get(i-1);
					GlobalController.SportTypes.arrType[i] = sportObj.type;
					GlobalController.SportTypes.types[i] = sportObj.id;
					GlobalController.SportTypes.arrPic[i] = sportObj.icon;
				}
			}			
		};
	}
}
