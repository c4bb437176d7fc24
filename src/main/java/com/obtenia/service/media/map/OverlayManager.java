/*
 * Base for a group of Baidu map overlays. A subclass supplies the OverlayOptions; show replaces
 * whatever this manager placed before with new overlays built from them, and clear removes them.
 * zoomToFit frames the map on the markers among them. The manager keeps the returned Overlay
 * handles, so clear removes exactly its own overlays.
 */
package com.obtenia.service.media.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener{
	BaiduMap map = null;
	private List<OverlayOptions> overlayOptions = null;
	List<Overlay> overlays = null;
	
	/**
	 * 通过一个BaiduMap 对象构造
	 * @param baiduMap
	 */
	public OverlayManager ( BaiduMap baiduMap){
		this.map = baiduMap;
		if ( overlayOptions == null){
			overlayOptions = new ArrayList<OverlayOptions>();
		}
		if ( overlays == null){
			this.overlays = new ArrayList<Overlay>();
		}
	}
	
	/**
	 * 覆写此方法以设置需要添加的Overlay
	 * @return 返回需要添加的Overlay的OverlayOptions列表
	 */
	public abstract List<OverlayOptions> buildOverlayOptions ();
	
	/**
	 * 添加所有Overlay到地图
	 */
	public final void show(){
		if ( this.map == null)
			return ;
		this.clear();
		// buildOverlayOptions is called twice, once for the null check and once to add, so it
		// should return the same list both times.
		if ( buildOverlayOptions() != null){
			this.overlayOptions.addAll(buildOverlayOptions());
		}

		for ( OverlayOptions option : overlayOptions) {
			this.overlays.add(map.addOverlay(option));
		}
	}
	
	/**
	 * 将所有Overlay 从 地图上消除
	 */
	public final void clear(){
		if ( this.map == null)
			return ;
		for( Overlay overlay : overlays){
			overlay.remove();
		}
		this.overlayOptions.clear();
		this.overlays.clear();
	}
	
	/**
	 * 缩放地图，使所有Overlay都在合适的视野内
	 */
	public void zoomToFit(){
		// Only Marker overlays add points to the bounds; polylines and other shapes are left out.
		if ( this.map == null || overlays.size() <= 0)
			return ;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		for (Overlay overlay : overlays) {
			if ( overlay instanceof Marker)
				builder.include(((Marker) overlay).getPosition());
		}
		map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}
	
}
