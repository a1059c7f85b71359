/*
 * Part of the Baidu stand-ins written for this app (no counterpart in the real SDK): the small table of
 * places that the stand-in GeoCoder and LocationClient answer from, about a dozen Chinese cities with
 * their province and coordinates.
 */
package com.baidu.mapapi.search.geocode;

public final class Places {

	/** One known city. */
	public static final class Place {

		public final String province;
		public final String city;
		public final double latitude;
		public final double longitude;
		final boolean capital;

		Place(String province, String city, double latitude, double longitude, boolean capital) {
			this.province = province;
			this.city = city;
			this.latitude = latitude;
			this.longitude = longitude;
			this.capital = capital;
		}

		/** "北京市" for a municipality, else province and city, e.g. "广东省深圳市". */
		public String address() {
			return province.equals(city) ? city : province + city;
		}
	}

	private static final Place[] PLACES = {
		new Place("北京市", "北京市", 39.9042, 116.4074, true),
		new Place("上海市", "上海市", 31.2304, 121.4737, true),
		new Place("天津市", "天津市", 39.3434, 117.3616, true),
		new Place("重庆市", "重庆市", 29.5630, 106.5516, true),
		new Place("广东省", "广州市", 23.1291, 113.2644, true),
		new Place("广东省", "深圳市", 22.5431, 114.0579, false),
		new Place("浙江省", "杭州市", 30.2741, 120.1551, true),
		new Place("江苏省", "南京市", 32.0603, 118.7969, true),
		new Place("四川省", "成都市", 30.5728, 104.0668, true),
		new Place("湖北省", "武汉市", 30.5928, 114.3055, true),
		new Place("陕西省", "西安市", 34.3416, 108.9398, true),
		new Place("黑龙江省", "哈尔滨市", 45.8038, 126.5350, true),
	};

	private Places() {
	}

	/**
	 * The place an address names: a city named in it (the longest match), else the capital of a
	 * province named in it; null when it names none of the table.
	 */
	public static Place find(String text) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		if (t.length() == 0) {
			return null;
		}
		Place best = null;
		int bestScore = 0;
		for (Place p : PLACES) {
			int score = 0;
			String c = shortName(p.city);
			String pr = shortName(p.province);
			if (t.contains(c)) {
				score = 100 + c.length();
			} else if (p.capital && t.contains(pr)) {
				score = pr.length();
			}
			if (score > bestScore) {
				best = p;
				bestScore = score;
			}
		}
		return best;
	}

	/** The place nearest to the point. */
	public static Place nearest(double latitude, double longitude) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place p : PLACES) {
			double d = distance(latitude, longitude, p.latitude, p.longitude);
			if (d < bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	private static String shortName(String name) {
		String[] suffixes = { "自治区", "省", "市" };
		for (String s : suffixes) {
			if (name.endsWith(s) && name.length() > s.length()) {
				return name.substring(0, name.length() - s.length());
			}
		}
		return name;
	}

	/** Great-circle distance in kilometres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
