/*
 * Generic holder exposing one public body value of the caller-chosen type T.
 */
package com.selvirix.vallavan.entity;

public class BaseEntityBody<T> {
	public T body;
}
