/*
 * Coupon requests: a paged list filtered by type, user and status, details of one coupon, and
 * converting an activation code.
 */
package com.selvirix.vallavan.interfaces.coupon;

import com.selvirix.vallavan.api.BaseCallback;

public interface ICoupon {
	/**
	 * couponStatus and the paging values are ints, while couponType and userId are Strings.
	 */
	public void getCouponList(String couponType, String userId,
			int couponStatus, int page_index, int page_size,
			BaseCallback<?> cb);

	public void getCouponInfo(String couponId, String userId, String cityId, BaseCallback<?> cb);

	public void convertCoupon(String activationCode, BaseCallback<?> cb);
}
