/*
 * Three public int fields page, num and sum, the same shape as BasicEntityPage.
 */
package com.selvirix.vallavan.entity;

public class EntityBasicList {
	public int page;
	public int num;
	public int sum;
}
