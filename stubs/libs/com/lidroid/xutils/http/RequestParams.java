// Stands in for xUtils' RequestParams: query string fields, and form or multipart body fields.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** For HttpUtils: name and value of each query field, in order. */
	public List<String[]> getQueryStringParams() {
		return queryParams;
	}

	/** For HttpUtils: name and value (a String or a File) of each body field, in order. */
	public List<Object[]> getBodyParams() {
		return bodyParams;
	}
}
