// Stand-in for the Baidu map SDK's MapPoi: a tapped point of interest. Nothing is drawn here, so none
// is ever tapped; the type only completes BaiduMap.OnMapClickListener.
package com.baidu.mapapi.map;

public class MapPoi {
}
