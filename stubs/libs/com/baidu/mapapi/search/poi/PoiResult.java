// Part of the small working replacement for Baidu's place search: one page of found places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	static final int PAGE_SIZE = 10;
	private final List<PoiInfo> page = new ArrayList<PoiInfo>();
	private final int pages;
	private final int pageNum;

	/**
	 * Paged here from the local list, 10 a page (23 places make 3), not by Baidu's servers.
	 */
	PoiResult(List<PoiInfo> all, int pageNum) {
		pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		this.pageNum = pageNum;
		for (int i = pageNum * PAGE_SIZE; i >= 0 && i < all.size() && i < (pageNum + 1) * PAGE_SIZE; i++) {
			page.add(all.get(i));
		}
		error = page.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getAllPoi() {
		return page;
	}

	public int getTotalPageNum() {
		return pages;
	}

	public int getCurrentPageNum() {
		return pageNum;
	}
}
