/*
 * Two token requests, the second one for images, each answered through its callback.
 */
package com.selvirix.vallavan.interfaces.common;

import com.selvirix.vallavan.api.BaseCallback;

public interface IAli {
	public void getStsToken(BaseCallback<?> cb);

	public void getStsTokenForImg(BaseCallback<?> cb);
}
