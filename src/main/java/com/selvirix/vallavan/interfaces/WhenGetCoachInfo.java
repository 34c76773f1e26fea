/*
 * Listener that receives one CoachInfo value through gotCoachInfo.
 */
package com.selvirix.vallavan.interfaces;

import com.selvirix.vallavan.utils.CoachInfo;

public interface WhenGetCoachInfo {
	public void gotCoachInfo(CoachInfo output);
}
