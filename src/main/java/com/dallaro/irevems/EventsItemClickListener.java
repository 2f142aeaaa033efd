/*
 * Opens EventDetails for a tapped event row. The list position is first mapped through
 * activity.rowIndex. That index then reads the priority, log id and message type from the
 * activity's parallel lists into string extras. The screen is started for a result under request
 * code 222, which comes back to the Events activity.
 */
package com.dallaro.irevems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class EventsItemClickListener implements AdapterView.OnItemClickListener {
    final Events activity;

    EventsItemClickListener(Events activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent myIntent = new Intent(activity, EventDetails.class);

        Bundle myExtras = new Bundle();
        TextView text = (TextView) view.findViewById(R.id.meterid);
        // The row's own index into the parallel lists, as the search filter moves rows.
        int row = activity.rowIndex(position);
        myExtras.putString("prio", activity.eventPriorities.get(row).toString());
        myExtras.putString("logid", activity.eventIds.get(row).toString());
        myExtras.putString("msgtype", activity.eventMsgTypes.get(row).toString());

        myIntent.putExtras(myExtras);
        activity.startActivityForResult(myIntent, 222);
    }
}
