/*
 * Second of the caterer's order tabs: it lists the texts of orders in progress and, on a tap,
 * marks that order completed. The row texts sit in the static ongoingStrings, kept index for index
 * with CatererOrdersPage.ongoingArray. The static adapter wraps that same list.
 */
package com.CyneRio.cmp.cafeteria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.CyneRio.cmp.R;

import java.util.ArrayList;

/**
 * The ongoing tab of CatererOrdersPage, which fills ongoingStrings. A tap completes the order.
 */
public class Ongoing extends Fragment {
    public static ArrayList<String> ongoingStrings = new ArrayList<>();
    /** Null until the tab has built its list. */
    public static ArrayAdapter arrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_orders, container, false);
        arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, ongoingStrings);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping row 1 when the ids are [a, b] removes id b and its text and writes
                // status "completed" to order b, so the index must match in both lists.
                Pending.moveOn(CatererOrdersPage.ongoingArray, ongoingStrings, position, "completed");
                arrayAdapter.notifyDataSetChanged();
            }
        });
        return listView;
    }
}
