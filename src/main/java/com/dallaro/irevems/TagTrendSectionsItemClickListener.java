/*
 * Opens TagTrend for a tapped row of the sections list. The section id and name are read from the
 * row's own text views, not looked up by adapter position. The activity is started for a result
 * with request code 123.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TagTrendSectionsItemClickListener implements AdapterView.OnItemClickListener{

	final TagTrendSections sections;
	
	TagTrendSectionsItemClickListener(TagTrendSections sections) {
		super();
		this.sections = sections;
	}

	public void onItemClick(AdapterView<?> adapter, View child, int position, long id) {
		
			Intent intent = new Intent(sections, TagTrend.class);
			Bundle bundle = new Bundle();
			
			// The row layout must contain sectionid and section_name TextViews. A row without them
			// makes findViewById return null and the getText call throw.
			TextView textViewSectionId = (TextView) child.findViewById(R.id.sectionid);
			bundle.putString("sectionId", textViewSectionId.getText().toString());
			TextView textViewSectionName = (TextView) child.findViewById(R.id.section_name);
			bundle.putString("sectionname", textViewSectionName.getText().toString());
			intent.putExtras(bundle);
			sections.startActivityForResult(intent, 123); 
		
		
	}

}
