/*
 * Shows one order belonging to this device and keeps it live from Firestore. onCreate reads the
 * order id from the launching intent, binds the views, and listens to
 * newDevices/<MainActivity.deviceId>/orders/<orderId>. Each snapshot rewrites the four text fields
 * and rebuilds the item list from the order's details map. onDestroy removes the listener that
 * onCreate registered.
 */
package com.CyneRio.cmp.students;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

public class OrderDetails extends AppCompatActivity {
    TextView name,id,amount;
    public TextView status;
    ListView order;
    ArrayList<String> indivItems;
    ArrayAdapter arrayAdapter;
    /**
     * Kept so onDestroy can detach the snapshot listener registered in onCreate.
     */
    ListenerRegistration orderListener;

    @Override
    public void onBackPressed() {
        // Back always opens AllOrders as a new screen instead of returning to the previous one,
        // and this one closes.
        Intent intent = new Intent(OrderDetails.this, AllOrders.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        name=findViewById(R.id.Name);
        id=findViewById(R.id.ID);
        amount=findViewById(R.id.Amount);
        status=findViewById(R.id.OrderStatus);
        order=findViewById(R.id.OrderDetails);

        // The caller must put this key in the intent, since it names the order document to watch.
        String orderId=getIntent().getStringExtra("orderId");

        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        orderListener = firebaseFirestore.collection("newDevices").document(MainActivity.deviceId).collection("orders").document(orderId).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            // Map.forEach, used below, needs API level 24 (N), hence this annotation.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                // The snapshot is null when the listener reports an error; an order that does not
                // exist (or no longer does) has no fields to show.
                if (value == null || !value.exists()) {
                    return;
                }
                // Expects the document to carry name, orderid, amount and status fields.
                name.setText(value.get("name").toString());
                id.setText(value.get("orderid").toString());
                amount.setText(value.get("amount").toString());
                status.setText(value.get("status").toString());
                // details is read as a map from menu item to quantity.
                HashMap<String, String> deets = (HashMap<String, String>) value.get("details");
                // A fresh list per snapshot, so items from earlier snapshots don't pile up.
                indivItems=new ArrayList<>();
                // Each entry maps a menu item to its ordered quantity
                deets.forEach(new BiConsumer<Object, Object>() {
                    @Override
                    public void accept(Object menuItem, Object qty) {
                        // For example, an entry "Tea" → 2 becomes "2 x Tea". Rows follow HashMap
                        // order, not the order in which items were added.
                        String item=qty.toString()+" x "+menuItem.toString();
                        indivItems.add(item);
                    }
                });
                // A new adapter on every snapshot replaces the previous list contents.
                arrayAdapter=new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, indivItems);
                order.setAdapter(arrayAdapter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further snapshot callbacks from reaching views of a destroyed activity.
        orderListener.remove();
    }
}
