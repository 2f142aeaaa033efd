// Stand-in for AChartEngine's ZoomListener.
package org.achartengine.tools;

public interface ZoomListener {

	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
