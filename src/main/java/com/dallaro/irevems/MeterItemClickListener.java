/*
 * Opens the tag data entry screen for a tapped meter row, expecting a result back under request
 * code 123.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

class MeterItemClickListener implements OnItemClickListener {

	final Meters meters;
	MeterItemClickListener(Meters meters) {
		this.meters = meters;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent i = new Intent(meters, EnterTagData.class);
		
		// pass meter-id to next activity
        Bundle b = new Bundle();            
        // The meter id is read from the row's visible meterid text view rather than from the
        // adapter, so the row layout must contain that view.
        TextView meterText = (TextView) view.findViewById(R.id.meterid);
        b.putString("meterId", meterText.getText().toString());    
        System.out.println("section is : "+meterText.getText().toString());
    	i.putExtras(b);
	    
	    meters.startActivityForResult(i, 123);
		
	}
	
}
