/*
 * Reacts to a choice of event type on the AddNewEvent screen by recording the index, showing the
 * label, clearing any earlier subject and reconfiguring the form for that type. Alert hides the
 * priority row. Downtime and every other label show it, reset priority to 0 and set the
 * low-priority icon, and differ only in the type image and branch.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

// Event Type Dialog Listener
class EventTypeClickListener implements android.content.DialogInterface.OnClickListener
{
	final AddNewEvent host;
 	private final String[] choices;
 	
	EventTypeClickListener(AddNewEvent host, String[] choices)
	{
		this.host = host;
		this.choices = choices;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
 	{
 		// Clearing the subject text, id and index forces a fresh subject choice after every change
 		// of type.
 		host.eventTypeIndex=which;
 		host.eventTypeText.setText(choices[which]);
 		host.subjectText.setText("");
 		host.subjectId="";
 		host.subjectIndex=0;
 		ImageView typeImage=(ImageView)host.findViewById(R.id.event_typeimage);
 		// The label match ignores case, so "Alert" and "ALERT" both take this branch.
 		if(choices[which].equalsIgnoreCase("alert"))
 		{
 			host.subjectLabel.setText("Alert");
 			typeImage.setImageResource(0);
 			typeImage.setImageResource(R.drawable.ev_siren);
 			host.subjectText.setHint("Select an Alert");
 			host.priorityRow.setVisibility(View.GONE);
 		}
 		else if(choices[which].equalsIgnoreCase("downtime"))
 		{
 			host.subjectLabel.setText("Asset");
 			typeImage.setImageResource(0);
			typeImage.setImageResource(R.drawable.ev_downtime);
			host.subjectText.setHint("Select an Asset");
			host.priorityRow.setVisibility(View.VISIBLE);
			host.selectedPriority=0;
			ImageView priorityImage=(ImageView)host.findViewById(R.id.eventPrio);
	 		priorityImage.setImageResource(0);
	 		priorityImage.setImageResource(R.drawable.ic_eventlow);
 		}
 		else
 		{
 			host.subjectLabel.setText("Asset");
 			typeImage.setImageResource(0);
			typeImage.setImageResource(R.drawable.ev_maintenance);
			host.subjectText.setHint("Select an Asset");
 			host.priorityRow.setVisibility(View.VISIBLE);
 			host.selectedPriority=0;
 			ImageView priorityImage=(ImageView)host.findViewById(R.id.eventPrio);
	 		priorityImage.setImageResource(0);
	 		priorityImage.setImageResource(R.drawable.ic_eventlow);
 		}
 		dialog.dismiss();
 	}

}
