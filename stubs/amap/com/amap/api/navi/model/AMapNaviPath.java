// Stand-in for AMap Navi 1.x's AMapNaviPath: a calculated route and its length in metres.
package com.amap.api.navi.model;

public class AMapNaviPath {
	private final int allLength;

	public AMapNaviPath(int allLength) {
		this.allLength = allLength;
	}

	public int getAllLength() {
		return allLength;
	}
}
