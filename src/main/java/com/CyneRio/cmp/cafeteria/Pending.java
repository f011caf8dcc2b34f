package com.CyneRio.cmp.cafeteria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

/**
 * The pending tab of CatererOrdersPage, which fills pendingStrings. A tap starts the order: its
 * status becomes "ongoing" and the row leaves this tab.
 */
public class Pending extends Fragment {
    public static ArrayList<String> pendingStrings = new ArrayList<>();
    /** Null until the tab has built its list. */
    public static ArrayAdapter arrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_orders, container, false);
        arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, pendingStrings);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveOn(CatererOrdersPage.pendingArray, pendingStrings, position, "ongoing");
                arrayAdapter.notifyDataSetChanged();
            }
        });
        return listView;
    }

    /**
     * Gives the order at row position its next status and takes the row out of both lists, which
     * CatererOrdersPage keeps at the same index: ids holds the order ids, strings the row texts.
     */
    static void moveOn(ArrayList<String> ids, ArrayList<String> strings, int position, String status) {
        String id = ids.remove(position);
        strings.remove(position);
        FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("orders").collection(MainActivity.getDate())
                .document(id).update("status", status);
    }
}
