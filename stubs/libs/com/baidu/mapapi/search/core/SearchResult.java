// Plain stand-in for Baidu search's SearchResult: carries the error of a search answer (the stand-in finds nothing).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}
}
