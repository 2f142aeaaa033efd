/*
 * Shows a searchable list dialog over a list handed in by its owner. The owner sets the title,
 * button text and callbacks before the dialog is shown. onCreateDialog then builds the view, wraps
 * the items in an ArrayAdapter and registers this fragment as the search box's watcher. Each
 * keystroke therefore filters the adapter and is passed on to the optional search listener, and
 * item taps go to a PickerItemClickListener built with this fragment.
 */
package com.dallaro.irevems;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

/**
 * SearchableSpinner's dialog: a search box over the items; a tap on an item goes to the callback.
 */
public class PickerDialogFragment extends DialogFragment implements TextWatcher {

	private List items;
	ItemSelectionCallback callback;
	private SearchTextChangedListener searchListener;
	private String title;
	private String positiveButtonText;
	/**
	 * Created in onCreateDialog before this fragment is attached to the search box, so
	 * onTextChanged always finds it set.
	 */
	ArrayAdapter adapter;

	/**
	 * Keeps the given list itself, so items its owner adds later show the next time the dialog
	 * is created.
	 */
	public static PickerDialogFragment newInstance(List items) {
		PickerDialogFragment fragment = new PickerDialogFragment();
		fragment.items = items;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.picker_dialog, null);
		EditText searchBox = (EditText) view.findViewById(R.id.picker_search);
		ListView listView = (ListView) view.findViewById(R.id.picker_list);
		adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PickerItemClickListener(this));
		searchBox.addTextChangedListener(this);
		// The title and button text are read only here, so setTitle and setPositiveButton take
		// effect only when called before the dialog is created. The button has no listener of its
		// own and just closes the dialog.
		return new AlertDialog.Builder(getActivity()).setView(view).setTitle(title)
				.setPositiveButton(positiveButtonText, null).create();
	}

	public void setOnItemSelectionCallback(ItemSelectionCallback callback) {
		this.callback = callback;
	}

	public void setOnSearchTextChangedListener(SearchTextChangedListener listener) {
		searchListener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPositiveButton(String text) {
		positiveButtonText = text;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// ArrayAdapter filters asynchronously, so the list catches up shortly after the listener
		// below has already been told the new text.
		adapter.getFilter().filter(s);
		if (searchListener != null) {
			searchListener.onSearchTextChanged(s.toString());
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
