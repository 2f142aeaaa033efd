/*
 * Opens the RealTime activity for a tapped section row. The section id and name are read from the
 * row's sectionid and section_name text views and passed as extras.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SectionItemClickListener implements AdapterView.OnItemClickListener {
    final RealtimeSections sections;

    SectionItemClickListener(RealtimeSections sections) {
        this.sections = sections;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent selectedSection = new Intent(sections, RealTime.class);
        Bundle sectionBundle = new Bundle();
        TextView sectionIdView = (TextView) view.findViewById(R.id.sectionid);
        TextView sectionNameView = (TextView) view.findViewById(R.id.section_name);
        // The receiver must read these exact keys, including their differing case. Request code
        // 123 comes back to RealtimeSections with the result.
        sectionBundle.putString("sectionId", sectionIdView.getText().toString());
        sectionBundle.putString("sectionname", sectionNameView.getText().toString());
        selectedSection.putExtras(sectionBundle);
        sections.startActivityForResult(selectedSection, 123);
    }
}
