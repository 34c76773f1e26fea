/*
 * Deal operations: cancel, confirm, and read details or share info by dealId, read the balance,
 * and create train, coach or class-card deals. The create calls take an xUtils RequestParams that
 * the caller builds, plus a version or user type where needed; the _311 variants sit beside the
 * plain ones.
 */
package com.selvirix.vallavan.interfaces.deal;

import com.selvirix.vallavan.api.BaseCallback;
import com.lidroid.xutils.http.RequestParams;

public interface IDeal {
	public void cancelTrainDeal(String dealId, BaseCallback<?> cb);

	public void confirmTrainDeal(String dealId, BaseCallback<?> cb);

	public void getBalance(BaseCallback<?> cb);

	public void getDealInfo(String dealId, BaseCallback<?> cb);

	public void getDealShareInfo(String dealId, BaseCallback<?> cb);
	
	public void createTrainDeal(RequestParams params, String dealVersion, BaseCallback<?> cb);
	
	public void createCoachDeal(RequestParams params, String userType, BaseCallback<?> cb);
	
	public void createClasscardDeal(RequestParams params, BaseCallback<?> cb);

	/**
	 * Its parameters match createTrainDeal, so callers must name the variant they want.
	 */
	public void createTrainDeal_311(RequestParams params, String deal_version, BaseCallback<?> cb);
		
	public void getDealInfo_311(String dealId, BaseCallback<?> cb);
}
