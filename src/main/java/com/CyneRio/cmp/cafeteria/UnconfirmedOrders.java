/*
 * Lists the chosen eatery's orders for the current date whose status is Unconfirmed. A Firestore
 * snapshot listener rebuilds the list's backing array from each event, formatting every order
 * through OrderData, and notifies the adapter. The listener is removed when the activity is
 * destroyed.
 */
package com.CyneRio.cmp.cafeteria;

import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

public class UnconfirmedOrders extends AppCompatActivity {

    ArrayList<String> arrayList;
    ArrayAdapter arrayAdapter;
    ListView lv;
    ListenerRegistration unconfirmedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unconfirmed_orders);

        arrayList = new ArrayList<>();
        // The adapter wraps arrayList itself, so clearing and refilling it and then notifying is
        // enough to redraw the list.
        arrayAdapter = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_list_item_1,arrayList);

        lv = findViewById(R.id.uc_lv);
        lv.setAdapter(arrayAdapter);

        unconfirmedListener = FirebaseFirestore.getInstance().collection(MainActivity.eateryChosen).document("orders").collection(MainActivity.getDate())
                .whereEqualTo("status","Unconfirmed")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                            // A null snapshot comes with an error; the list is kept as it is.
                            if (snapshot == null) {
                                return;
                            }
                            // Cleared on every event, as each snapshot holds all orders that are
                            // Unconfirmed now; an order confirmed elsewhere drops out.
                            arrayList.clear();

                            for(QueryDocumentSnapshot documentSnapshot:snapshot)
                            {

                                // The document id is shown as the order id. Each document needs
                                // packed, amount, name and details fields, since toString or
                                // getResultantString runs on each.
                                arrayList.add(new OrderData(documentSnapshot.get("packed").toString(),documentSnapshot.getId(), documentSnapshot.get("amount").toString(), "UNconfirmed", documentSnapshot.get("name").toString(),(HashMap) documentSnapshot.get("details")).getResultantString());
                            }
                            arrayAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further events from refilling the list after the activity is gone.
        unconfirmedListener.remove();
    }
}
