package com.dallaro.irevems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class MaintenanceItemClickListener implements OnItemClickListener {

	final Maintenance maintenance;
	MaintenanceItemClickListener(Maintenance maintenance) {
		this.maintenance = maintenance;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(maintenance, MaintenanceDetail.class);		
        Bundle b = new Bundle();
        // The list position must index logIds directly, so logIds has to stay in the same order as
        // the displayed rows.
        b.putString("logid", maintenance.logIds.get(position).toString());        	
    	i.putExtras(b);
	    // Request code 222 lets the maintenance screen recognise results coming back from the
	    // detail screen.
	    maintenance.startActivityForResult(i, 222);
	}
}
