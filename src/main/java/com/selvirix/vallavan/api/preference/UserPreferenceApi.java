/*
 * Fetches the user's preference data with one parameterless GET, handing the fixed endpoint and
 * the caller's BaseCallback straight to the inherited doGet.
 */
package com.selvirix.vallavan.api.preference;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

public class UserPreferenceApi extends BaseApi {
    public final static String GET_USER_PREFERENCE = "http://api.fitclub.example/preference/userpreference/GetUserPreference";

    public void getUserPreference(BaseCallback baseCallback) {
        doGet(GET_USER_PREFERENCE, baseCallback);
    }
}
