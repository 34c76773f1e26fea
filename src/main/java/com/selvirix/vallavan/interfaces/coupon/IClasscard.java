/*
 * Paged course-voucher list filtered by a status string.
 */
package com.selvirix.vallavan.interfaces.coupon;

import com.selvirix.vallavan.api.BaseCallback;

public interface IClasscard {
	public void getCoureVoucher(int page_index, int page_size, String status,
			BaseCallback<?> cb);
}
