// Stand-in for AChartEngine's PanListener.
package org.achartengine.tools;

public interface PanListener {

	void panApplied();
}
