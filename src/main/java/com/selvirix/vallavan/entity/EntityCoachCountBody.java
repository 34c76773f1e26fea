/*
 * Carries a single count value, kept as a String rather than a number.
 */
package com.selvirix.vallavan.entity;

public class EntityCoachCountBody{
	public String count;
}
