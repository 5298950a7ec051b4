// Stand-in for the Baidu map SDK: the map draws nothing of its own and keeps the overlays it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final View zoomControls;
	private final View scaleControl;
	private final BaiduMap map = new BaiduMap(this);

	/** Blank children in the SDK's order: map surface, logo (index 1), zoom controls, scale bar. */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context));
		addView(new View(context));
		addView(zoomControls = new View(context));
		addView(scaleControl = new View(context));
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void showScaleControl(boolean show) {
		scaleControl.setVisibility(show ? VISIBLE : GONE);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Called when the screen holding the map is destroyed: its overlays are let go. */
	public void onDestroy() {
		map.clear();
	}
}
