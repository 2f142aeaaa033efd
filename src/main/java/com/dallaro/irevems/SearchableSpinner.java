package com.dallaro.irevems;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends Spinner implements View.OnTouchListener,
		ItemSelectionCallback {
	
	private PickerDialogFragment searchDialog;
	private List items;
	private ArrayAdapter originalAdapter;
	private String placeholder;
	private Context context;
	private boolean hasRealAdapter;
	private boolean skipNextSetAdapter;
	
	public SearchableSpinner(Context context) {
		super(context);
		this.context = context;
		initialize();
	}
	
	public SearchableSpinner(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}
	
	/**
	 * Only this constructor reads attributes, so a spinner built in code never has a placeholder.
	 */
	public SearchableSpinner(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SearchableSpinner);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			// getIndex returns the position within R.styleable.SearchableSpinner, the index that
			// SearchableSpinner_hintText holds.
			case R.styleable.SearchableSpinner_hintText:
				placeholder = a.getString(attr);
				break;
			default:
				break;
			}
			
		}
		a.recycle();
		
		initialize();
	}
	
	/**
	 * Walks the ContextWrapper chain down to the hosting Activity. Returns null if there is none.
	 */
	private Activity findActivity(Context context) {
		if (context == null) {
			return null;
		}
		
		if (context instanceof Activity) {
			return (Activity) context;
		}
		
		if (context instanceof ContextWrapper) {
			return findActivity(((ContextWrapper) context).getBaseContext());
		}
		
		return null;
	}
	
	/**
	 * Initialise the search dialog and the touch handling
	 */
	private void initialize() {
		items = new ArrayList();
		searchDialog = PickerDialogFragment.newInstance(items);
		searchDialog.setOnItemSelectionCallback(this);
		setOnTouchListener(this);
		originalAdapter = (ArrayAdapter) getAdapter();
		
		// If a placeholder has been set for the widget then instead of
		// showing whatever originally came through in the adapter show
		// our placeholder text
		if (!TextUtils.isEmpty(placeholder)) {
			ArrayAdapter adapter = new ArrayAdapter(context,
					android.R.layout.simple_list_item_1,
					new String[] { placeholder });
			// One-shot flag: the overridden setAdapter must not store the placeholder adapter as
			// originalAdapter.
			skipNextSetAdapter = true;
			setAdapter(adapter);
		}
	}
	
	/**
	 * A callback @see {@link ItemSelectionCallback}
	 */
	@Override
	public void onItemSelected(Object item, int position) {
		// indexOf gives -1 if the item is not in the list.
		setSelection(items.indexOf(item));
		
		// Switch from the placeholder to the original adapter
		// the first time an item is picked
		if (!hasRealAdapter) {
			// Set before setAdapter so the override takes its plain branch and shows the real
			// adapter. The selection is applied again because it was first made on the one-row
			// placeholder adapter.
			hasRealAdapter = true;
			setAdapter(originalAdapter);
			setSelection(items.indexOf(item));
		}
	}
	
	/**
	 * Returns the selected item in the adapter or null
	 * if one hasn't been selected yet.
	 * @return The selected item or null if none selected
	 */
	@Override
	public Object getSelectedItem() {
		if (!TextUtils.isEmpty(placeholder) && !hasRealAdapter) {
			return null;
		}
		return super.getSelectedItem();
	}
	
	/**
	 * Returns the position of the selected item in the adapter
	 * or -1 if a valid one hasn't been selected
	 * @return Position of the selected item or -1 if none selected
	 */
	@Override
	public int getSelectedItemPosition() {
		if (!TextUtils.isEmpty(placeholder) && !hasRealAdapter) {
			return -1;
		}
		return super.getSelectedItemPosition();
	}
	
	/**
	 * When the widget is touched, show the search dialog
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always true, so the Spinner's own dropdown never opens; the search dialog replaces it.
		boolean handled = true;
		if (event.getAction() == MotionEvent.ACTION_UP
				&& originalAdapter != null) {
			// The list is refilled from the current adapter on every tap, so the dialog reflects
			// adapter changes.
			items.clear();
			for (int i = 0; i < originalAdapter.getCount(); i++) {
				items.add(originalAdapter.getItem(i));
			}
			searchDialog.show(findActivity(context).getFragmentManager(), "TAG");
		}
		return handled;
	}
	
	/**
	 * Override the parent method and setup our own version
	 * instead so that we can use the placeholder if needed
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (!skipNextSetAdapter) {
			originalAdapter = (ArrayAdapter) adapter;
			// Until the user picks an item, the given adapter is only remembered and the
			// placeholder stays on screen.
			if (!TextUtils.isEmpty(placeholder) && !hasRealAdapter) {
				super.setAdapter(new ArrayAdapter(context,
						android.R.layout.simple_list_item_1,
						new String[] { placeholder }));
			} else {
				super.setAdapter(adapter);
			}
		} else {
			skipNextSetAdapter = false;
			super.setAdapter(adapter);
		}
	}
	
	public void setOnSearchTextChangedListener(SearchTextChangedListener listener) {
		searchDialog.setOnSearchTextChangedListener(listener);
	}
	
	public void setTitle(String title) {
		searchDialog.setTitle(title);
	}
	
	public void setPositiveButton(String positiveButtonText) {
		searchDialog.setPositiveButton(positiveButtonText);
	}
}
