// Stand-in for AChartEngine's MathHelper: evenly spaced round label values.
package org.achartengine.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MathHelper {

	/** About approxNumLabels multiples of a step of 1, 2 or 5 times a power of ten, between start and end. */
	public static List<Double> getLabels(double start, double end, int approxNumLabels) {
		List<Double> labels = new ArrayList<Double>();
		if (approxNumLabels <= 0) {
			return labels;
		}
		double low = Math.min(start, end), high = Math.max(start, end);
		if (high - low < 1e-7) {
			labels.add(start);
			return labels;
		}
		double rough = (high - low) / approxNumLabels;
		int exponent = (int) Math.floor(Math.log10(rough));
		double mantissa = rough / Math.pow(10, exponent);
		int nice = mantissa > 5 ? 10 : mantissa > 2 ? 5 : mantissa > 1 ? 2 : 1;
		BigDecimal step = BigDecimal.valueOf(nice).scaleByPowerOfTen(exponent);
		double s = step.doubleValue();
		for (long k = (long) Math.ceil(low / s - 1e-9); k <= (long) Math.floor(high / s + 1e-9); k++) {
			labels.add(step.multiply(BigDecimal.valueOf(k)).doubleValue());
		}
		if (start > end) {
			Collections.reverse(labels);
		}
		return labels;
	}
}
