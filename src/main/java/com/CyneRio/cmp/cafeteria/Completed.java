package com.CyneRio.cmp.cafeteria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.CyneRio.cmp.R;

import java.util.ArrayList;

/**
 * The completed tab of CatererOrdersPage, which fills completedStrings. Its rows are only shown.
 */
public class Completed extends Fragment {
    public static ArrayList<String> completedStrings = new ArrayList<>();
    /** Null until the tab has built its list. */
    public static ArrayAdapter arrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_orders, container, false);
        arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, completedStrings);
        listView.setAdapter(arrayAdapter);
        return listView;
    }
}
