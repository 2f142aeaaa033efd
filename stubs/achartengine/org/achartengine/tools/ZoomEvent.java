// Stand-in for AChartEngine's ZoomEvent.
package org.achartengine.tools;

public class ZoomEvent {

	private float zoomRate;

	/**
	 * This always reads 0 here because nothing sets the rate, whereas AChartEngine's ZoomEvent
	 * takes it in its constructor.
	 */
	public float getZoomRate() { return zoomRate; }
}
