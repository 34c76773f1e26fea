// Plain stand-in for Baidu search's PoiResult: the stand-in search finds nothing (RESULT_NOT_FOUND, no pages).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	public List<PoiInfo> getAllPoi() {
		return new ArrayList<PoiInfo>();
	}

	public int getTotalPageNum() {
		return 0;
	}
}
