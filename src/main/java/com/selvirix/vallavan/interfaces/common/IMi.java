/*
 * Bind and unbind requests: a Mi band by userId and band id, and Wecoach by userId; the two unbind
 * calls take only a callback.
 */
package com.selvirix.vallavan.interfaces.common;

import com.selvirix.vallavan.api.BaseCallback;

public interface IMi {
	public void bindMiBand(String userId, String miBandId, BaseCallback<?> cb);
	
	public void unbindMiBand(BaseCallback<?> cb);

	public void bindWecoach(String userId, BaseCallback<?> cb);

	public void unbindWecoach(BaseCallback<?> cb);
}
