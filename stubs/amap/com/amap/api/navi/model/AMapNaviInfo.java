// Stand-in for AMap Navi 1.x's AMapNaviInfo: only a parameter type of AMapNaviListener.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
