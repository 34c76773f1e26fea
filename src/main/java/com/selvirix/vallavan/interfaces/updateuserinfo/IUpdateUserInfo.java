/*
 * Declares three ways to submit profile changes, each passing its values as strings and reporting
 * the outcome through a BaseCallback.
 */
package com.selvirix.vallavan.interfaces.updateuserinfo;

import com.selvirix.vallavan.api.BaseCallback;

public interface IUpdateUserInfo {
    void updateUserInfo(String nickname, String avatar, String gender, String birthday,
                        String height, String weight, String mobile, String address,
                        BaseCallback callback);

    /**
     * Same fields as the first overload, with province and city passed as two more strings.
     */
    void updateUserInfo(String nickname, String avatar, String gender, String birthday, String height, String weight, String mobile, String address, String province, String city, BaseCallback callback);

    void updateUserInfo(boolean allowNull, int visibility, String nickname, String avatar, BaseCallback callback);
}
