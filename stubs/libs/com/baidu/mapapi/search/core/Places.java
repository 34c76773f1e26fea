// Part of the small working replacement for Baidu's place search and geocoding: the places it knows.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A small fixed list of sports places in the seeded cities; searches filter it. */
public class Places {
	private static final Object[][] PLACES = {
			{"朝阳公园", "北京市朝阳区朝阳公园南路1号", 39.9330, 116.4790},
			{"奥林匹克森林公园", "北京市朝阳区科荟路33号", 40.0170, 116.3970},
			{"工人体育馆", "北京市朝阳区工人体育场北路", 39.9300, 116.4470},
			{"国家体育馆", "北京市朝阳区天辰东路9号", 39.9920, 116.3900},
			{"东单体育中心", "北京市东城区东单北大街", 39.9130, 116.4180},
			{"上海体育场", "上海市徐汇区天钥桥路666号", 31.1830, 121.4370},
			{"世纪公园", "上海市浦东新区锦绣路1001号", 31.2170, 121.5510},
			{"广州天河体育中心", "广州市天河区天河路299号", 23.1380, 113.3250},
			{"深圳湾体育中心", "深圳市南山区滨海大道3001号", 22.5170, 113.9450},
	};

	/** Places whose name or address holds the keyword (every place for an empty one), within radius metres of the centre. */
	public static List<PoiInfo> find(String keyword, LatLng centre, int radius) {
		List<PoiInfo> out = new ArrayList<PoiInfo>();
		for (Object[] p : PLACES) {
			PoiInfo info = info(p);
			boolean named = keyword == null || keyword.isEmpty() || info.name.contains(keyword) || info.address.contains(keyword);
			if (named && (centre == null || radius <= 0 || distance(centre, info.location) <= radius)) {
				out.add(info);
			}
		}
		return out;
	}

	/** The place nearest to the point. */
	public static PoiInfo nearest(LatLng point) {
		PoiInfo best = null;
		for (Object[] p : PLACES) {
			PoiInfo info = info(p);
			if (best == null || distance(point, info.location) < distance(point, best.location)) {
				best = info;
			}
		}
		return best;
	}

	private static PoiInfo info(Object[] p) {
		PoiInfo info = new PoiInfo();
		info.name = (String) p[0];
		info.address = (String) p[1];
		info.location = new LatLng((Double) p[2], (Double) p[3]);
		return info;
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
