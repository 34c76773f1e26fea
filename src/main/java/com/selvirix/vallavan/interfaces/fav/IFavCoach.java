/*
 * Favourite-coach requests, each keyed by userId: set, remove, fetch with a config string, and
 * getIfCouchInFav.
 */
package com.selvirix.vallavan.interfaces.fav;

import com.selvirix.vallavan.api.BaseCallback;

public interface IFavCoach {
	public void setFavCoach(String userId, BaseCallback<?> cb);

	public void removeFavCoach(String userId, BaseCallback<?> cb);

	public void getFavCoach(String userId, String config, BaseCallback<?> cb);

	public void getIfCouchInFav(String userId, BaseCallback<?> cb);
}
