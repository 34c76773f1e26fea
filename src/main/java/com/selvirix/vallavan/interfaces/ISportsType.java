/*
 * One call, getTraintypeList, with no arguments, no return value and no callback.
 */
package com.selvirix.vallavan.interfaces;

public interface ISportsType {
	public void getTraintypeList();
}
