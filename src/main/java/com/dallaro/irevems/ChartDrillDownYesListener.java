/*
 * Handles "Yes" in the drill-down dialog for a pie slice. If the slice's label is also a section
 * name, it records the current section position, sets the drilling flag and moves the section
 * spinner to that section. If not, it shows "No further breakdown" and restores the slice color.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.widget.Toast;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

class ChartDrillDownYesListener implements DialogInterface.OnClickListener{

	final UsageBreakdownLongClickListener parent;
	private final int sliceIndex;
	private final SeriesSelection selection;
	private final int originalColor;
	private final DefaultRenderer renderer;
	
	ChartDrillDownYesListener(UsageBreakdownLongClickListener parent, int sliceIndex, DefaultRenderer renderer, SeriesSelection selection, int originalColor) {
		super();
		this.parent = parent;
		this.sliceIndex = sliceIndex;
		this.renderer = renderer;
		this.selection = selection;
		this.originalColor = originalColor;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		// A slice can be drilled only when its period label also appears in sectionNames. For
		// example, a label at position 3 of that list gives index 3, and a label absent from it
		// gives -1.
		int index = parent.breakdown.sectionNames.indexOf(parent.breakdown.periodLabels[sliceIndex]);
		
		if(index == -1)
		{
			// This path has nothing to drill into, so the highlight is undone here, just as in the
			// No and cancel handlers.
			parent.breakdown.drillSectionIndex = -1;
			Toast.makeText(parent.breakdown, "No further breakdown", Toast.LENGTH_LONG).show();
			renderer.getSeriesRendererAt(this.selection.getPointIndex()).setColor(originalColor);
			parent.breakdown.chart.repaint();

		}
		else{
			
			
			// The current spinner position is saved and drilling is set before
			// setSelection(index). Both values are therefore already in place when the spinner
			// changes. The slice color is not restored on this path.
			parent.breakdown.drillSectionIndex = parent.breakdown.sectionSpinner.getSelectedItemPosition();
			parent.breakdown.drilling = true;
			parent.breakdown.sectionSpinner.setSelection(index);
		}
		
		
	}

}
