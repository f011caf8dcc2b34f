/*
 * Shows this device's orders for the current date as a live list and opens the details of a tapped
 * order. onCreate reads the device id from the MyPrefs preferences. It then registers a Firestore
 * snapshot listener on that device's orders, filtered by date. Each snapshot rebuilds two
 * index-aligned lists, one of document ids and one of shown order ids, and then refreshes the
 * adapter. A tap maps its row back to a document id for OrderDetails, and onDestroy removes the
 * listener.
 */
package com.CyneRio.cmp.students;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.CyneRio.cmp.EateryChoice;
import com.CyneRio.cmp.MainActivity;
import com.CyneRio.cmp.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class AllOrders extends AppCompatActivity {
    ListView lv;
    Button infoButton;
    /**
     * Document ids of the listed orders; entry i belongs to the same order as entry i of
     * arrayListids, the "orderid" values the adapter shows, and the item click depends on that
     * alignment.
     */
    ArrayList<String> arrayList;
    ArrayList<String>arrayListids;
    ArrayAdapter arrayAdapter;
    AVLoadingIndicatorView loadDots;
    ListenerRegistration ordersListener;
    @Override
    public void onBackPressed() {
        // Back always opens EateryChoice, and finish() drops this screen from the back stack.
        startActivity(new Intent(AllOrders.this,EateryChoice.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders);
        infoButton=findViewById(R.id.info_button);
        loadDots=findViewById(R.id.loadingDots2);
        loadDots.bringToFront();
        loadDots.setVisibility(View.INVISIBLE);
        // The dots show only when the caller passes loading "true", as CartPage does after
        // payment, and stay up until that order appears in a snapshot.
        if(getIntent().getStringExtra("loading")!=null&&getIntent().getStringExtra("loading").equals("true"))
        {loadDots.setVisibility(View.VISIBLE);}
        lv=findViewById(R.id.listviewid);
        arrayList=new ArrayList<>();
        arrayListids=new ArrayList<>();
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, arrayListids);
        SharedPreferences sp = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // Reloads the device id from preferences before it is used as the document key in the
        // query below.
        MainActivity.deviceId=sp.getString("deviceId","");
        lv.setAdapter(arrayAdapter);
        // Only orders whose "date" equals MainActivity.getDate() are returned; Firestore calls
        // onEvent with the current results and again after every change to them.
        ordersListener = FirebaseFirestore.getInstance().collection("newDevices").document(MainActivity.deviceId).collection("orders")
                .whereEqualTo("date",MainActivity.getDate())
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                        // A null snapshot comes with an error; the list is kept as it is.
                        if (queryDocumentSnapshots == null) {
                            return;
                        }
                        // Each snapshot carries the whole query result, so both lists are rebuilt
                        // rather than appended to.
                        arrayList.clear();
                        arrayListids.clear();
                        for(DocumentSnapshot s:queryDocumentSnapshots.getDocuments()){
                           String id= s.getId();
                           // An order is listed when its status is "ongoing" or "completed", or is
                           // "pending" with its id not yet listed; the match is case-sensitive, so
                           // "Unconfirmed" or "Confirmed" keeps it out. Every returned document
                           // needs a status field, because toString() is called on it.
                           if((!arrayList.contains(id)&&s.get("status").toString().equals("pending"))||s.get("status").toString().equals("ongoing")||s.get("status").toString().equals("completed")){
                               arrayList.add(id);
                               arrayListids.add((String)s.get("orderid"));
                               // oref is the document id CartPage passes after payment; seeing it
                               // listed ends the loading state.
                               if(s.getId().equals(getIntent().getStringExtra("oref"))){
                                loadDots.setVisibility(View.INVISIBLE);
                               }
                           }
                        }
                        arrayAdapter.notifyDataSetChanged();
                    }
                });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(AllOrders.this,OrderDetails.class);
                // Row i shows arrayListids[i], so arrayList[i] is that order's document id, which
                // OrderDetails receives as "orderId".
                intent.putExtra("orderId",arrayList.get(i));
                startActivity(intent);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        AllOrders.this);
                alertDialogBuilder
                        .setMessage("Don't panic, in case your money was cut but your order is not visible, Razorpay will automatically refund your money within 5-7 working days. This usually occurs if payment submission was interrupted due to network errors. You may retry placing the order if this has occurred.")
                        .setCancelable(true)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }}).show();
            }
        });}
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the snapshot callbacks, which would otherwise keep writing to this finished
        // activity's views; the null check covers onCreate failing before the listener was set.
        if(ordersListener!=null) ordersListener.remove();
    }
}
