/*
 * One hook, setHeight, with no arguments, no return value and no callback.
 */
package com.selvirix.vallavan.interfaces;

public interface SetListViewHeight {
	public void setHeight();
}
