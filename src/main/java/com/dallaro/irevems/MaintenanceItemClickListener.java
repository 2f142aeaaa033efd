/*
 * Opens the detail screen for a tapped maintenance row, passing that row's log id and expecting a
 * result back under request code 222.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

class MaintenanceItemClickListener implements OnItemClickListener {

	final Maintenance maintenance;
	MaintenanceItemClickListener(Maintenance maintenance) {
		this.maintenance = maintenance;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(maintenance, MaintenanceDetail.class);		
        Bundle b = new Bundle();
        // Each list item must be a Map holding a "logid" key; if the key is absent, get returns
        // null and toString throws.
        b.putString("logid", ((Map) parent.getItemAtPosition(position)).get("logid").toString());        	
    	i.putExtras(b);
	    maintenance.startActivityForResult(i, 222);
	}
}
