/*
 * Shows a fixed list of three two-line items. buildItems makes maps with "name" and "purpose"
 * keys, and onCreate binds those keys through a SimpleAdapter.
 */
package com.dallaro.irevems;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewExampleActivity extends ListActivity {

  private ArrayList buildItems() {
    ArrayList items = new ArrayList();
    items.add(createItem("Android", "Mobile"));
    items.add(createItem("Windows7", "Windows7"));
    items.add(createItem("iPhone", "iPhone"));
    return items;
  }

  private HashMap createItem(String name, String purpose) {
    HashMap item = new HashMap();
    item.put("name", name);
    item.put("purpose", purpose);
    return item;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ArrayList items = buildItems();
    String[] from = { "name", "purpose" };
    // The keys map in order to the two text views of the platform's two-line item layout, so
    // "name" goes to text1 and "purpose" to text2.
    int[] to = { android.R.id.text1, android.R.id.text2 };

    setListAdapter(new SimpleAdapter(this, items,
        android.R.layout.simple_list_item_2, from, to));

  }

}
