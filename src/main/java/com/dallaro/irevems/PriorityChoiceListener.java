/*
 * Applies a choice from the priority dialog on AddNewEvent. The tapped index is stored in
 * selectedPriority. The label at that index then picks the Low, Medium or High icon, compared
 * without regard to case, while any other label keeps the current icon. The dialog is then
 * dismissed.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.widget.ImageView;

class PriorityChoiceListener implements DialogInterface.OnClickListener {
    final AddNewEvent activity;
    private final String[] priorities;

    PriorityChoiceListener(AddNewEvent activity, String[] priorities) {
        this.activity = activity;
        this.priorities = priorities;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedPriority = which;
        ImageView icon = (ImageView) activity.findViewById(R.id.eventPrio);
        if (priorities[which].equalsIgnoreCase("Low")) {
            // Resource 0 clears the image before the new drawable is set.
            icon.setImageResource(0);
            icon.setImageResource(R.drawable.ic_eventlow);

        } else if (priorities[which]
                .equalsIgnoreCase("Medium")) {
            icon.setImageResource(0);
            icon.setImageResource(R.drawable.ic_eventmed);

        } else if (priorities[which]
                .equalsIgnoreCase("High")) {
            icon.setImageResource(0);
            icon.setImageResource(R.drawable.ic_eventhigh);
        }
        dialog.dismiss();
    }
}
