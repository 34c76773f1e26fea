/*
 * Plain holder of three public int counters named page, num and sum.
 */
package com.selvirix.vallavan.entity;

public class BasicEntityPage {
	public int page;
	public int num;
	public int sum;
}
