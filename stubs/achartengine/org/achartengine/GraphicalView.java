// Stand-in for AChartEngine's GraphicalView: draws the data plainly and reports the touched point.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final CategorySeries categories;
	private final DefaultRenderer renderer;
	/** The bar layout, or null for a line chart. */
	private final BarChart.Type barType;
	private final List<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();
	private final List<PanListener> panListeners = new ArrayList<PanListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean touched;
	private float touchX, touchY;
	/** Plot area and axis range of the XY chart, set by layoutXY. */
	private float left, top, right, bottom;
	private double minX, maxX, minY, maxY;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, CategorySeries categories,
			DefaultRenderer renderer, BarChart.Type barType) {
		super(context);
		this.dataset = dataset;
		this.categories = categories;
		this.renderer = renderer;
		this.barType = barType;
	}

	/**
	 * Both flags are ignored and the listener is always kept, whereas AChartEngine attaches it to
	 * the zoom buttons or to pinch handling only as the flags ask.
	 */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
		zoomListeners.add(listener);
	}

	public void addPanListener(PanListener listener) {
		panListeners.add(listener);
	}

	/**
	 * Only notifies the listeners and redraws; AChartEngine also fits the axes back to the data.
	 */
	public void zoomReset() {
		for (ZoomListener listener : zoomListeners) {
			listener.zoomReset();
		}
		repaint();
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Only records where the touch was, so no pan or zoom gesture is applied and pan listeners are
	 * never called, unlike AChartEngine.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touched = true;
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** The series and point under the last touch, or null when there is none. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!touched) {
			return null;
		}
		if (categories != null) {
			return pieSelection();
		}
		if (!layoutXY()) {
			return null;
		}
		// The point nearest in x to the last touch is chosen however far away it lies, with y
		// breaking ties; AChartEngine returns a point only when the touch falls near it.
		SeriesSelection best = null;
		float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float dx = Math.abs(xPixel(series.getX(i)) - touchX);
				float dy = Math.abs(yPixel(series.getY(i)) - touchY);
				if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
					bestDx = dx;
					bestDy = dy;
					best = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return best;
	}

	private SeriesSelection pieSelection() {
		double total = pieTotal();
		float dx = touchX - getWidth() / 2f, dy = touchY - getHeight() / 2f;
		if (total <= 0 || Math.hypot(dx, dy) > pieRadius()) {
			return null;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle();
		angle = ((angle % 360) + 360) % 360;
		double end = 0;
		for (int i = 0; i < categories.getItemCount(); i++) {
			end += categories.getValue(i) / total * 360;
			if (angle < end) {
				return new SeriesSelection(0, i, i, categories.getValue(i));
			}
		}
		return null;
	}

	private double pieTotal() {
		double total = 0;
		for (int i = 0; i < categories.getItemCount(); i++) {
			total += categories.getValue(i);
		}
		return total;
	}

	private float pieRadius() {
		return Math.min(getWidth(), getHeight()) * 0.35f;
	}

	/** Sets the plot area and the axis range (the renderer's where set, else the data's); false when there is nothing to plot. */
	private boolean layoutXY() {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			minX = Math.min(minX, series.getMinX());
			maxX = Math.max(maxX, series.getMaxX());
			minY = Math.min(minY, series.getMinY());
			maxY = Math.max(maxY, series.getMaxY());
		}
		if (r.getXAxisMin() != Double.MAX_VALUE) minX = r.getXAxisMin();
		if (r.getXAxisMax() != -Double.MAX_VALUE) maxX = r.getXAxisMax();
		if (r.getYAxisMin() != Double.MAX_VALUE) minY = r.getYAxisMin();
		if (r.getYAxisMax() != -Double.MAX_VALUE) maxY = r.getYAxisMax();
		if (maxX == minX) maxX = minX + 1;
		if (maxY == minY) maxY = minY + 1;
		int[] margins = r.getMargins();
		left = margins[1];
		top = margins[0];
		right = getWidth() - margins[3];
		bottom = getHeight() - margins[2] - r.getLabelsTextSize() * 1.5f;
		return maxX > minX && maxY > minY && !Double.isInfinite(maxX - minX) && !Double.isInfinite(maxY - minY)
				&& right > left && bottom > top;
	}

	private float xPixel(double x) {
		return (float) (left + (x - minX) / (maxX - minX) * (right - left));
	}

	private float yPixel(double y) {
		return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
	}

	/**
	 * Titles, legend, grid, y labels, point markers and chart values are never drawn, though the
	 * renderers accept settings for them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (categories != null) {
			drawPie(canvas);
		} else if (layoutXY()) {
			drawXY(canvas);
		}
	}

	private void drawPie(Canvas canvas) {
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		double total = pieTotal();
		if (total <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = pieRadius();
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.FILL);
		float angle = renderer.getStartAngle();
		for (int i = 0; i < categories.getItemCount(); i++) {
			float sweep = (float) (categories.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}

	private void drawXY(Canvas canvas) {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
		canvas.drawColor(r.getMarginsColor());
		paint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setColor(r.getXLabelsColor());
		paint.setTextSize(r.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			if (label.getKey() >= minX && label.getKey() <= maxX) {
				canvas.drawText(label.getValue(), xPixel(label.getKey()), bottom + r.getLabelsTextSize() * 1.2f, paint);
			}
		}
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = dataset.getSeriesCount();
		float base = Math.max(top, Math.min(bottom, yPixel(0)));
		float barWidth = (float) ((right - left) / (maxX - minX) / (1 + r.getBarSpacing()));
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer style = (XYSeriesRenderer) r.getSeriesRendererAt(s);
			paint.setColor(style.getColor());
			if (barType != null) {
				paint.setStyle(Paint.Style.FILL);
				float width = barType == BarChart.Type.STACKED ? barWidth : barWidth / count;
				float offset = barType == BarChart.Type.STACKED ? 0 : s * width;
				for (int i = 0; i < series.getItemCount(); i++) {
					float x = xPixel(series.getX(i)) - barWidth / 2 + offset;
					float y = yPixel(series.getY(i));
					canvas.drawRect(x, Math.min(y, base), x + width, Math.max(y, base), paint);
				}
			} else if (series.getItemCount() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(style.getLineWidth());
				Path path = new Path();
				path.moveTo(xPixel(series.getX(0)), yPixel(series.getY(0)));
				for (int i = 1; i < series.getItemCount(); i++) {
					path.lineTo(xPixel(series.getX(i)), yPixel(series.getY(i)));
				}
				canvas.drawPath(path, paint);
			}
		}
		canvas.restore();
	}
}
